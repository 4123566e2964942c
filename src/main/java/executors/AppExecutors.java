package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Where the SDK's lifecycle work runs: the main thread. */
public final class AppExecutors {
    public static final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }
    };
}
