package app.conversation.registry;

import app.conversation.data.ConversationSnapshot;
import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;
import app.diff.MessageChangeSetBuilder;
import app.merge.MessageChangeSet;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import java.util.List;

/**
 * The conversations of the active user: where their rows and messages are kept and the in-memory
 * session that shows them.
 */
public final class ConversationRegistry {
    public final ComponentProvider component;
    public final AuthInfo platform;
    public final ConversationDao messageDao;
    public ConversationSnapshot snapshot;

    public ConversationRegistry(ComponentProvider component, AuthInfo platform) {
        this.component = component;
        this.platform = platform;
        this.messageDao = ((DownloadComponent) component).getFileStore();
    }

    /** The key-value namespace of a conversation's pending message entries. */
    public static String keyFor(Conversation conversation) {
        return "/conversations/" + conversation.localId + "/";
    }

    /** The stored row of a conversation, looked up by its server id or pre-issue id. */
    public final Conversation find(Conversation conversation) {
        if (conversation.serverId != null) {
            return messageDao.getConversationByServerId(conversation.serverId);
        }
        synchronized (messageDao.database) {
            return messageDao.database.readConversation("pre_conv_server_id = ?", new String[]{String.valueOf(conversation.preIssueId)});
        }
    }

    public final void mergeMessages(Conversation local, boolean inMemory, List<MessageRecord> incoming, MessageChangeSet batch) {
        List<MessageRecord> held = inMemory ? local.messages : messageDao.getMessagesForConversation(local.localId).data;
        MessageChangeSetBuilder.merge(local, held, incoming, batch);
    }

    /** Hands a conversation whose state changed to the session that shows it. */
    public final void handleConversation(Conversation conversation) {
        if (snapshot != null) {
            snapshot.onConversationChanged(conversation);
        }
    }
}
