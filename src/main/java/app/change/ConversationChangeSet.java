package app.change;

import app.conversation.model.Conversation;
import app.merge.MessageChangeSet;

import java.util.List;
import java.util.Map;

/**
 * What one sync chunk changes: the state before it, the new and updated conversations, and the
 * message changes of each updated one.
 */
public final class ConversationChangeSet {
    public final List<Conversation> previousConversations;
    public final List<Conversation> newConversations;
    public final List<Conversation> updatedConversations;
    public final Map<Conversation, MessageChangeSet> messageChanges;

    public ConversationChangeSet(List<Conversation> previousConversations, List<Conversation> newConversations, List<Conversation> updatedConversations, Map<Conversation, MessageChangeSet> messageChanges) {
        this.previousConversations = previousConversations;
        this.newConversations = newConversations;
        this.updatedConversations = updatedConversations;
        this.messageChanges = messageChanges;
    }
}
