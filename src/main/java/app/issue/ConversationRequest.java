package app.issue;

import app.conversation.model.Conversation;
import app.conversation.registry.ConversationRegistry;
import app.conversation3.SuggestionRead;

/** Marks an FAQ suggestion of a conversation read: its message id and the FAQ's publish id go to the server. */
public final class ConversationRequest implements Runnable {
    public final ConversationRegistry registry;
    public final SuggestionRead suggestion;
    public final Conversation conversation;
    public final String messageId;
    public final String publishId;

    public ConversationRequest(ConversationRegistry registry, SuggestionRead suggestion, Conversation conversation, String messageId, String publishId) {
        this.registry = registry;
        this.suggestion = suggestion;
        this.conversation = conversation;
        this.messageId = messageId;
        this.publishId = publishId;
    }

    @Override
    public final void run() {
        suggestion.markRead(conversation, registry.user, messageId, publishId);
    }
}
