/*
 * Runs when a typing timeout fires: if the connection's typing counter still equals this task's id
 * and typing is shown, it clears the flag and asks the chat presenter to hide the indicator.
 */
package chat;

import app.conversation2.ConversationPresenter;
import conversation.TypingIndicatorUpdate;

/** The agent's typing ran out without a newer typing frame: the screen stops showing it. */
public final class TypingTimeoutTask implements Runnable {
    public final ChatConnection connection;
    public final int typingId;

    public TypingTimeoutTask(ChatConnection connection, int typingId) {
        this.connection = connection;
        this.typingId = typingId;
    }

    @Override
    public final void run() {
        if (connection.typingCounter.get() == typingId && connection.typingFlag) {
            // Cleared first, so a second matching timeout finds the flag false and posts nothing.
            connection.typingFlag = false;
            ConversationSubscription subscription = connection.conversation;
            if (subscription != null && subscription.listener instanceof ConversationPresenter) {
                ConversationPresenter presenter = (ConversationPresenter) subscription.listener;
                presenter.uiRunner.runOnUi(new TypingIndicatorUpdate(presenter, false));
            }
        }
    }
}
