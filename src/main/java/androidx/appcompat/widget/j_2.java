package androidx.appcompat.widget;

import android.content.Context;

import app.startup.StartupCallbacks;
import app.startup.StartupManager;

/**
 * Kind 3: tells every listener of the startup manager that the app came to the foreground. Kind 9:
 * a SupercellId window task, run as the bridge's other window tasks (MultiTaskRunnable kind 8).
 */
public final class j_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int kind;

    public j_2(Object a, Object b, int kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                for (Object item : tasks.ContextAction.listeners((StartupManager) a)) {
                    ((StartupCallbacks) item).onInit((Context) b);
                }
                return;
            case 9:
                new app.chat.MultiTaskRunnable(a, b, 8).run();
                return;
            default:
                throw new IllegalArgumentException("Unknown task kind " + kind);
        }
    }
}
