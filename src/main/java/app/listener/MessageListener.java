package app.listener;

/**
 * Hears each message the person sends.
 */
public interface MessageListener {
    void onMessageSent(String message);
}
