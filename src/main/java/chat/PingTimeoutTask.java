package chat;

/**
 * No ping came within its time: unless another ping came since (a newer id), the connection is
 * taken as lost and closed, so the chat falls back to fetching the conversations.
 */
public final class PingTimeoutTask implements Runnable {
    public final ChatConnection connection;
    public final int pingId;

    public PingTimeoutTask(ChatConnection connection, int pingId) {
        this.connection = connection;
        this.pingId = pingId;
    }

    @Override
    public final void run() {
        if (connection.pingCounter.get() == pingId && connection.handler != null) {
            connection.handler.closeAndClear();
            connection.handler = null;
        }
    }
}
