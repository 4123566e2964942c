package app.error;

/**
 * A conversation sync could not read or write the database; nothing of its chunk reached the
 * listeners.
 */
public final class ConversationSyncException extends Exception {
    public ConversationSyncException(String message) {
        super(message);
    }
}
