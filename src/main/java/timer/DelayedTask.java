package timer;

import java.lang.ref.WeakReference;

/**
 * One shown item and how long it stays (a delay of -1, 0 or -2 picks the short, long or
 * indefinite default).
 */
public final class DelayedTask {
    public final WeakReference<Listener> listenerRef;
    public int delay;
    public boolean paused;

    public DelayedTask(int delay, Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.delay = delay;
    }
}
