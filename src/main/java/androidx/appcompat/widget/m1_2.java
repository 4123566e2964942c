package androidx.appcompat.widget;

/** A SupercellId window task, run as the bridge's other window tasks (MultiTaskRunnable kind 8). */
public final class m1_2 implements Runnable {
    public final Object target;
    public final Object payload;

    public m1_2(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        new app.chat.MultiTaskRunnable(target, payload, 8).run();
    }
}
