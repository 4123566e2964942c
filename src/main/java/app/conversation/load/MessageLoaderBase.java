/*
 * Serves as the shared base for paging loaders: it pairs a MessageLoader with the
 * ConversationSession, fixes pageSize at 100 and leaves hasMore to subclasses.
 * markExhaustedIfEmpty clears the loader's moreMessagesAvailable flag after a page that brought no
 * messages.
 */
package app.conversation.load;

import app.conversation.base.MessageLoader;
import app.conversation.model.Conversation;

import com.helpshift.util.q_2;

import java.util.List;

public abstract class MessageLoaderBase {
    public final MessageLoader loader;
    public final ConversationSession session;
    public final long pageSize;

    public MessageLoaderBase(MessageLoader loader, ConversationSession session) {
        this.loader = loader;
        this.session = session;
        this.pageSize = 100L;
    }

    public abstract boolean hasMore();

    public final void markExhaustedIfEmpty(List<Conversation> conversations) {
        if (q_2.e(conversations)) {
            this.loader.moreMessagesAvailable = false;
        }

        int unreadCount = 0;
        for (Conversation conversation : conversations) {
            unreadCount += conversation.messages.size();
        }

        // A list of conversations that together hold zero messages also ends paging, not only a
        // list for which q_2.e holds.
        if (unreadCount == 0) {
            this.loader.moreMessagesAvailable = false;
        }
    }
}
