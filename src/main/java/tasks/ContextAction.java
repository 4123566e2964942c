package tasks;

import android.content.Context;

import app.startup.StartupCallbacks;
import app.startup.StartupManager;

/** Kind 1: tells every listener of the startup manager that the app went to the background. */
public final class ContextAction implements Runnable {
    public final StartupManager manager;
    public final Context context;
    public final int kind;

    public ContextAction(StartupManager manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (Object item : listeners(manager)) {
            ((StartupCallbacks) item).onRelease(context);
        }
    }

    /** A copy of the listeners, taken under the manager's lock. */
    public static java.util.List<Object> listeners(StartupManager manager) {
        synchronized (StartupManager.LOCK) {
            return new java.util.ArrayList<Object>(manager.items);
        }
    }
}
