/*
 * Hands network tasks to a cached pool that reuses idle threads and adds threads when all are
 * busy, so tasks can run concurrently.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class NetworkExecutor implements Executor {

    private final ExecutorService executor = Executors.newCachedThreadPool(new NetworkExecutor$JobThreadFactory());

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
