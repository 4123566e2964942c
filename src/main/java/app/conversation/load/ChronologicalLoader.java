/*
 * Answers whether one conversation, loaded through a SingleConversationLoader built in the
 * constructor, may still page in older messages. While the loader reports more messages, hasMore
 * returns true. After that it stops for good as soon as any other stored conversation of the user
 * was created before this one. Otherwise it defers to the session's history-sync setting.
 */
package app.conversation.load;

import com.helpshift.util.q_2;

import app.conversation.model.Conversation;
import user.ResponseHandler;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

import java.util.List;

public final class ChronologicalLoader extends MessageLoaderBase {
    public ResponseHandler user;
    public Long conversationId;
    public DownloadComponent component;
    /**
     * Once set, hasMore returns false without reading the store; nothing in this class clears it.
     */
    public boolean exhausted = false;

    public ChronologicalLoader(ComponentProvider component, ResponseHandler user, Long conversationId, ConversationSession conversationSession) {
        super(new SingleConversationLoader(((DownloadComponent)component).getFileStore(), conversationId), conversationSession);
        this.component = (DownloadComponent)component;
        this.user = user;
        this.conversationId = conversationId;
    }

    @Override
    public final boolean hasMore() {
        if (this.exhausted) {
            return false;
        }

        if (this.loader.moreMessagesAvailable) {
            return true;
        }

        List<Conversation> records = (List) this.component.getFileStore().getConversations(this.user.id).data;
        if (!q_2.e(records)) {
            // Stays 0 when no record matches conversationId, so the next loop then only stops on a
            // record with a negative createdAt.
            long authoredAt = 0L;
            for (Conversation release : records) {
                if (release.lastUpdated.equals(this.conversationId)) {
                    authoredAt = release.createdAt;
                    break;
                }
            }

            for (Conversation conversation: records) {
                if (!conversation.lastUpdated.equals(this.conversationId) && authoredAt > conversation.createdAt) {
                    this.exhausted = true;
                    return false;
                }
            }
        }
        return this.session.isSyncEnabled();
    }
}
