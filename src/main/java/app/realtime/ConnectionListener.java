/*
 * Relays an event dispatcher's callbacks to an ErrorSink. Each received text goes to its receive
 * method and each failure's message to its report method, while state changes are dropped.
 */
package app.realtime;

import app.chat.ConversationHandler;
import app.log.ErrorSink;
import app.websocket.ConnectionState;
import app.websocket.EventDispatcher;

/**
 * Passes a connection's texts and failures to the one who opened it.
 */
public final class ConnectionListener implements EventDispatcher.Listener {
    public final ConversationHandler handler;
    public final ErrorSink sink;

    public ConnectionListener(ConversationHandler handler, ErrorSink sink) {
        this.handler = handler;
        this.sink = sink;
    }

    @Override
    public void onState(ConnectionState state) {
    }

    @Override
    public void onText(String text) {
        sink.receive(text);
    }

    @Override
    public void onError(Exception error) {
        // A missing message becomes the text "null" through String.valueOf, so report always gets
        // a non-null string.
        sink.report(String.valueOf(error.getMessage()));
    }
}
