/*
 * Loads one stored conversation by its _id together with its messages. The messages are capped
 * through the inherited limitMessages using the given message id. The conversation is returned as
 * a single-element list, or an empty list when no such conversation exists.
 */
package app.conversation.load;

import app.conversation.base.MessageLoader;
import app.conversation.model.Conversation;
import app.conversation.status.ConversationStatusChecker;
import localdb.ConversationDatabase;
import app.storage.ConversationDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SingleConversationLoader extends MessageLoader {
    public Long conversationId;
    public SingleConversationLoader(ConversationDao source, Long conversationId) {
        super(source);
        this.conversationId = conversationId;
    }
    @Override
    public final List loadMessages(String dateCutoff, long limit, String atMessageId) {
        ConversationDatabase db = ((ConversationDao) source).database;
        Conversation conv;
        synchronized (db) {
            // The row is read while holding the database object's lock, the same object the list
            // loader synchronizes on for its message reads.
            conv = db.readConversation("_id = ?", new String[]{String.valueOf(this.conversationId)});
        }
        if (conv == null) {
            return new ArrayList();
        }

        List msgs = (List) ((ConversationDao) source).getMessagesForConversation(this.conversationId).data;
        msgs = limitMessages(atMessageId, limit, msgs);
        conv.setMessages(msgs);
        ConversationStatusChecker.sortMessages(conv.messages);
        // Collections.singletonList returns an immutable list, so callers cannot add to or remove
        // from the result.
        return Collections.singletonList(conv);
    }
}
