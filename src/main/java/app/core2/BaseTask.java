package app.core2;

import app.error.AppException;

/**
 * A unit of the SDK's work. Run by an executor, a failure is logged and ends only this task; the
 * callers that retry call execute() themselves.
 */
public abstract class BaseTask implements Runnable {
    /** Where the task was handed to a dispatcher, for the failure log. */
    public Throwable callSite;

    /** The task's work: a task writes it here or in run(); either way execute() does it. */
    public void execute() {
        run();
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (AppException e) {
            com.helpshift.util.i_2.logWarn("Task failed: " + getClass().getSimpleName() + " " + e.errorCode, e, null);
        }
    }
}
