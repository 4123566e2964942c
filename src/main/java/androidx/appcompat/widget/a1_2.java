package androidx.appcompat.widget;

import app.core2.BaseTask;
import app.sync.DispatchTask;

/**
 * Runs the task that a DispatchTask handed to a thread (kinds 6, background, and 7, main).
 */
public final class a1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public a1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((BaseTask) ((DispatchTask) target).payload).run();
    }
}
