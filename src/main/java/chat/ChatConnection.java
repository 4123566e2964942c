package chat;

import java.util.concurrent.atomic.AtomicInteger;

import app.chat.ConversationHandler;
import app.log.ErrorSink;
import app.store.BackgroundTask;
import auth.AuthInfo;

/**
 * The live connection of the open chat: each frame the server sends is read on the SDK's thread
 * (BackgroundTask kind 3), where the agent's typing reaches the screen and a ping is answered. A
 * ping or typing timeout counts from when its frame came, plus timeoutPadding.
 */
public final class ChatConnection implements ErrorSink {
    public final AuthInfo binding;
    /** The socket the frames come through, while connected. */
    public ConversationHandler handler;
    /** The conversation on the screen, whose presenter shows the agent typing. */
    public ConversationSubscription conversation;
    public boolean typingFlag;
    public final long timeoutPadding = 3000L;
    public final AtomicInteger pingCounter = new AtomicInteger();
    public final AtomicInteger typingCounter = new AtomicInteger();
    /** Set while a connect is under way; each connect takes the next attempt number. */
    public boolean connecting;
    public final AtomicInteger connectionAttempt = new AtomicInteger();

    public ChatConnection(AuthInfo binding) {
        this.binding = binding;
    }

    @Override
    public final void receive(String text) {
        binding.runSerial(new BackgroundTask(this, text));
    }

    @Override
    public final void report(String error) {
        com.helpshift.util.i_2.logDebug("Live connection error: " + error, null, null);
    }
}
