package scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another on a background thread, at once or after a delay.
 */
public final class TaskScheduler {
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "support-sync");
        thread.setDaemon(true);
        return thread;
    });

    public final void post(Runnable task) {
        executor.execute(task);
    }

    public final void scheduleDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
