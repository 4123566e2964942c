/*
 * Runs a consumer thread that writes queued frames to the output stream in FIFO order. queue adds
 * a frame and wakes the thread, and once closed is set and the queue is empty the thread returns.
 */
package app.websocket;

import java.io.OutputStream;
import java.util.ArrayDeque;

/**
 * Writes the queued frames in order until closed; frames still queued are written first.
 */
public final class WriterThread extends Thread {
    public final Connection connection;
    public final OutputStream out;
    public final ArrayDeque<Frame> frames = new ArrayDeque<>();
    public boolean closed;

    public WriterThread(Connection connection, OutputStream out) {
        super("ws-writer");
        this.connection = connection;
        this.out = out;
    }

    public final synchronized void queue(Frame frame) {
        frames.add(frame);
        notifyAll();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Frame next;
                synchronized (this) {
                    while (frames.isEmpty() && !closed) {
                        wait();
                    }
                    if (frames.isEmpty()) {
                        return;
                    }
                    next = frames.poll();
                }
                // The write happens outside the lock, so callers of queue are not blocked by I/O;
                // a failed write is dispatched as an error and ends the thread.
                next.write(out);
            }
        } catch (Exception e) {
            connection.dispatcher.dispatchError(e);
        }
    }
}
