package app.token;

/**
 * Hears that the server refused the user's auth token.
 */
public interface TokenListener {
    void notifyAuth();
}
