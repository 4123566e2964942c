/*
 * Stand-in for the request handle of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): a cancelled request reports onCancelled instead of its result.
 */
package com.elvano.android.framework.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
