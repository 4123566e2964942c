/*
 * Runs id file tasks on one worker from the default thread factory, so reads and writes queued
 * here never overlap.
 */
package com.elvano.analysis.yzid.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * yzid 文件读写线程：单线程，按提交顺序执行
 */
public class YZIDWriteExecutor implements ThreadExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
