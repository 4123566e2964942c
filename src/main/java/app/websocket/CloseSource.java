package app.websocket;

/**
 * Who closed the connection first.
 */
public enum CloseSource {
    NONE,
    CLIENT,
    SERVER
}
