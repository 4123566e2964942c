/*
 * Mutable backoff settings whose constructor fills in defaults: a 10 second first delay capped at
 * 60 seconds, jitter 0.5 and multiplier 2.
 */
package app.backoff;

import java.util.concurrent.TimeUnit;

/* Backoff settings with their default values. */
public final class BackoffConfig {

    public long initialDelayMillis;

    public long maxDelayMillis;

    public float jitterFactor;

    public float multiplier;

    public int maxAttempts;

    public BackoffConfig() {
        this.initialDelayMillis = TimeUnit.SECONDS.toMillis(10L);
        this.maxDelayMillis = TimeUnit.SECONDS.toMillis(60L);
        this.jitterFactor = 0.5f;
        this.multiplier = 2f;
        // Integer.MAX_VALUE leaves the number of attempts effectively unbounded.
        this.maxAttempts = Integer.MAX_VALUE;
    }
}
