/*
 * Passes what a sync changed in conversations on to the listener of the chat screen that the
 * sync's session holds. Updated conversations first go to the registry, then to that listener;
 * added and updated messages go only to the listener. The listener is null while no screen
 * listens, so each callback checks it first.
 */
package app.conversation.manager;

import app.conversation.model.Conversation;
import app.conversation.registry.ConversationRegistry;
import app.conversation3.MessageRecord;
import app.listener.ConversationListener;
import app.storage.ComponentProvider;
import app.sync.SyncParams;

import auth.AuthInfo;

import java.util.List;

/**
 * Tells the open chat screen what a sync changed in the conversations it shows.
 */
public final class ConversationRefresher implements ConversationListener {
    public final AuthInfo authInfo;
    public final ComponentProvider components;
    public final ConversationRegistry repository;
    public final SyncParams syncParams;

    public ConversationRefresher(AuthInfo authInfo, ComponentProvider components, ConversationRegistry repository, SyncParams syncParams) {
        this.authInfo = authInfo;
        this.components = components;
        this.repository = repository;
        this.syncParams = syncParams;
    }

    private ConversationListener screen() {
        // The target must be a ChatSession, or the cast fails. The listener is read on every call,
        // so a screen that opens or closes later is picked up.
        return ((ChatSession) syncParams.target).screenListener;
    }

    @Override
    public void onConversationUpdated(Conversation previous, Conversation updated) {
        // Runs before the null check, so the registry's snapshot learns of the change even with no
        // screen open.
        repository.handleConversation(updated);
        if (screen() != null) {
            screen().onConversationUpdated(previous, updated);
        }
    }

    @Override
    public void onMessagesAdded(Conversation conversation, List<MessageRecord> messages) {
        if (screen() != null) {
            screen().onMessagesAdded(conversation, messages);
        }
    }

    @Override
    public void onMessagesUpdated(List<MessageRecord> messages) {
        if (screen() != null) {
            screen().onMessagesUpdated(messages);
        }
    }
}
