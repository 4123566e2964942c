package logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** Drops an error report that the reporting executor cannot take, with a note in the log. */
public final class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        android.util.Log.w("Helpshift_Logger", "Error report dropped: the reporting executor is shut down or full");
    }
}
