/*
 * Runs a loop on its own thread that reads WebSocket frames and acts on each by opcode. Text (1)
 * and its continuations (0) are joined and dispatched as one string when the final frame arrives.
 * A ping (9) is answered with a pong (10) that echoes its payload, and a close (8) reports a
 * server close and ends the loop. A read or handling error, unless the thread was stopped, is
 * dispatched and reported as a close with no source. shutdown waits for the thread and then
 * reports a client close.
 */
package app.websocket;

import java.io.InputStream;

/**
 * Reads the server's frames: text goes to the listeners, a ping is answered, a close ends it.
 */
public final class ReaderThread extends Thread {
    public final Connection connection;
    public final InputStream in;
    public boolean stopped;
    public long joinTimeout;

    public ReaderThread(Connection connection, InputStream in) {
        super("ws-reader");
        this.connection = connection;
        this.in = in;
    }

    @Override
    public void run() {
        try {
            java.io.ByteArrayOutputStream fragments = null;
            while (!isStopped()) {
                Frame frame = Frame.read(in);
                // A continuation with no text message under way (fragments null) is skipped, and
                // so is any other opcode, such as binary.
                if (frame.opcode == 1 || (frame.opcode == 0 && fragments != null)) {
                    if (frame.opcode == 1) {
                        fragments = new java.io.ByteArrayOutputStream();
                    }
                    fragments.write(frame.payload.bytes);
                    if (frame.fin) {
                        connection.dispatcher.dispatchText(new Payload(fragments.toByteArray()).text());
                        fragments = null;
                    }
                } else if (frame.opcode == 9) {
                    Frame pong = new Frame();
                    pong.fin = true;
                    pong.opcode = 10;
                    pong.setPayload(frame.payload);
                    connection.send(pong);
                } else if (frame.opcode == 8) {
                    connection.closed(CloseSource.SERVER);
                    return;
                }
            }
        } catch (Exception e) {
            if (!isStopped()) {
                connection.dispatcher.dispatchError(e);
                connection.closed(CloseSource.NONE);
            }
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    /** Waits up to joinTimeout for the thread to end, then closes the socket. */
    public final void shutdown() {
        try {
            join(joinTimeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        connection.closed(CloseSource.CLIENT);
    }
}
