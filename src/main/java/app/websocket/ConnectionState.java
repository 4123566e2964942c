package app.websocket;

public enum ConnectionState {
    CREATED,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED
}
