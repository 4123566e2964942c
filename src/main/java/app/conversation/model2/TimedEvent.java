/*
 * Record of an integer type, a millisecond timestamp and a label, all set by the constructor.
 */
package app.conversation.model2;

public final class TimedEvent {
    public final String label;
    public final long timeMillis;
    public final int type;

    public TimedEvent(int type, long timeMillis, String label) {
        this.label = label;
        this.timeMillis = timeMillis;
        this.type = type;
    }
}
