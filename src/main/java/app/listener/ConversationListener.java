/*
 * Callbacks that receive a conversation's replaced state, its newly added messages, and messages
 * whose stored copies changed.
 */
package app.listener;

import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;

import java.util.List;

/**
 * Hears what a sync changed in a conversation.
 */
public interface ConversationListener {
    void onConversationUpdated(Conversation previous, Conversation updated);

    void onMessagesAdded(Conversation conversation, List<MessageRecord> messages);

    /**
     * Unlike the other callbacks, this one is not passed a conversation.
     */
    void onMessagesUpdated(List<MessageRecord> messages);
}
