package app.websocket;

import app.chat.ConversationHandler;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * A web-socket connection to one url. handler keeps its state and who closed it; the reader and
 * writer threads run while it is open.
 */
public final class Connection {
    public final URI uri;
    public final ConversationHandler handler = new ConversationHandler(9);
    public final EventDispatcher dispatcher = new EventDispatcher();
    public final Object lock = new Object();
    public Socket socket;
    public ReaderThread reader;
    public WriterThread writer;

    public Connection(URI uri) {
        this.uri = uri;
    }

    /** Queues a frame for the writer; frames sent before the connection opens are dropped. */
    public final void send(Frame frame) {
        WriterThread current;
        synchronized (lock) {
            current = writer;
        }
        if (current != null) {
            current.queue(frame);
        }
    }

    final void closed(CloseSource source) {
        synchronized (handler) {
            if (handler.store == CloseSource.NONE) {
                handler.store = source;
            }
            handler.target = ConnectionState.CLOSED;
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        dispatcher.dispatchState(ConnectionState.CLOSED);
    }
}
