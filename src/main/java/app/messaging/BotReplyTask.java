package app.messaging;

import app.conversation2.ConversationPresenter;
import app.message.InputRequestMessage;
import app.store.BackgroundTask;

/**
 * Kind 3: sends the person's checked answer to the bot's request; the request counts as answered
 * and the answer goes out as the person's message that refers to it.
 */
public final class BotReplyTask implements Runnable {
    public final ConversationPresenter presenter;
    public final String text;
    public final InputRequestMessage request;
    public final int kind;

    public BotReplyTask(ConversationPresenter presenter, String text, InputRequestMessage request, int kind) {
        this.presenter = presenter;
        this.text = text;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            request.answered = true;
            new BackgroundTask(presenter, this, 7).run();
        }
    }
}
