/*
 * Names each new thread with a fixed prefix plus a counter starting at 0, so threads are numbered
 * 0, 1, 2 in creation order.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.ThreadFactory;

class NetworkExecutor$JobThreadFactory implements ThreadFactory {

    private static final String THREAD_NAME = "android_yzid_";

    private int counter = 0;

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread( runnable, THREAD_NAME + (counter++) );
    }
}
