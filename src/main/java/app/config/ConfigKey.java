/*
 * Passes the conversation events of a sync on to the listener held by the chat session behind the
 * sync params. Each callback looks that listener up again when it runs, so a listener set or
 * cleared later takes effect at once, and an event that arrives while it is null is dropped.
 */
package app.config;

import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import app.conversation.registry.ConversationRegistry;
import app.conversation3.MessageRecord;
import app.listener.ConversationListener;
import app.sync.SyncParams;

import java.util.List;

/**
 * Hands what a sync wrote to the database on to the listener the app set on the chat session.
 */
public final class ConfigKey implements ConversationListener {
    public final ConversationRegistry repository;
    public final SyncParams syncParams;

    public ConfigKey(ConversationRegistry repository, SyncParams syncParams) {
        this.repository = repository;
        this.syncParams = syncParams;
    }

    /**
     * Casts the sync params' target to a ChatSession, which ChatSession's constructor sets by
     * building SyncParams(0, this); any other target would throw ClassCastException here.
     */
    private ConversationListener listener() {
        return ((ChatSession) syncParams.target).conversationListener;
    }

    @Override
    public void onConversationUpdated(Conversation previous, Conversation updated) {
        if (listener() != null) {
            listener().onConversationUpdated(previous, updated);
        }
    }

    @Override
    public void onMessagesAdded(Conversation conversation, List<MessageRecord> messages) {
        if (listener() != null) {
            listener().onMessagesAdded(conversation, messages);
        }
    }

    @Override
    public void onMessagesUpdated(List<MessageRecord> messages) {
        if (listener() != null) {
            listener().onMessagesUpdated(messages);
        }
    }
}
