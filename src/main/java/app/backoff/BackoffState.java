/*
 * Copies a BackoffConfig's settings into final fields, so later edits to that config do not reach
 * this state. It also keeps the mutable current delay and attempt count, starting at the initial
 * delay and zero.
 */
package app.backoff;

import java.security.SecureRandom;

/**
* Backoff state built from a {@link BackoffConfig}.
*/
public final class BackoffState {

    public final long initialDelayMillis;
    public final long maxDelayMillis;
    public final float jitterFactor;
    public final float multiplier;
    public final int maxAttempts;

    public final SecureRandom random;

    public long currentDelayMillis;
    public int attempts;

    public BackoffState(final BackoffConfig config) {
        this.initialDelayMillis = config.initialDelayMillis;
        this.maxDelayMillis = config.maxDelayMillis;
        this.jitterFactor = config.jitterFactor;
        this.multiplier = config.multiplier;
        this.maxAttempts = config.maxAttempts;
        // Each state object gets its own SecureRandom.
        this.random = new SecureRandom();
        this.currentDelayMillis = this.initialDelayMillis;
        this.attempts = 0;
    }
}
