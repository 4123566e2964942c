/*
 * Wraps a task so that one thread runs it while other threads block in awaitCompletion until the
 * run has ended, whether the task returned or threw.
 */
package logger;

import java.util.concurrent.CountDownLatch;

/** Runs a task and lets another thread wait until it has run. */
public final class BlockingRunnable implements Runnable {
    public final Runnable task;
    private final CountDownLatch done = new CountDownLatch(1);

    public BlockingRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.run();
        } finally {
            // Counting down in finally releases waiters even when the task throws; the exception
            // still reaches the thread that called run.
            done.countDown();
        }
    }

    public final void awaitCompletion() {
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns, possibly before the task has
            // run.
            Thread.currentThread().interrupt();
        }
    }
}
