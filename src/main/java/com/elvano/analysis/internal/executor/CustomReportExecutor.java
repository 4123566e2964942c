/*
 * Funnels report tasks into one single-thread executor, so they never run concurrently and each
 * starts only after the previous one finishes.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义数据上报线程：单线程，按提交顺序执行
 */
public class CustomReportExecutor implements Executor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new CustomReportExecutor$JobThreadFactory());

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
