/*
 * Pair of a millisecond timestamp and a boolean, both fixed at construction.
 */
package app.conversation.model2;

public final class TimestampedFlag {
    public final boolean enabled;
    public final long timeMillis;

    public TimestampedFlag(long timeMillis, boolean enabled) {
        this.enabled = enabled;
        this.timeMillis = timeMillis;
    }
}
