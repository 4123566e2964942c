package app.websocket;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands what happens on the connection to its listeners.
 */
public final class EventDispatcher {
    public final List<Listener> listeners = new ArrayList<>();
    public boolean changed;

    /** What a connection's listener hears. */
    public interface Listener {
        void onState(ConnectionState state);

        void onText(String text);

        void onError(Exception error);
    }

    private List<Listener> copy() {
        synchronized (listeners) {
            changed = false;
            return new ArrayList<>(listeners);
        }
    }

    public final void dispatchState(ConnectionState state) {
        for (Listener listener : copy()) {
            listener.onState(state);
        }
    }

    public final void dispatchText(String text) {
        for (Listener listener : copy()) {
            listener.onText(text);
        }
    }

    public final void dispatchError(Exception error) {
        for (Listener listener : copy()) {
            listener.onError(error);
        }
    }
}
