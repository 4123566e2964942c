package events;

/** The time, in ms, within which the live connection's next ping is due. */
public final class ExpiryTime {
    public final long millis;

    public ExpiryTime(long millis) {
        this.millis = millis;
    }
}
