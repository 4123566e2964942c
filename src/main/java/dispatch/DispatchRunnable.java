package dispatch;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.d_2;

/** Hands a task that was queued on the SDK's executor on to the main thread, where it may open screens. */
public final class DispatchRunnable implements Runnable {
    public final d_2 executor;
    public final Runnable task;
    public final int kind;

    public DispatchRunnable(d_2 executor, Runnable task, int kind) {
        this.executor = executor;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
