package chat;

import app.listener.ConversationListener;

/** The conversation the live connection serves, and who shows it (the chat screen's presenter). */
public final class ConversationSubscription {
    public final ConversationListener listener;

    public ConversationSubscription(ConversationListener listener) {
        this.listener = listener;
    }
}
