package app.conversation3;

/**
 * The line that starts a new day in the chat; first marks the first one of the list.
 */
public final class DateSeparator extends SystemMessage {
    public final boolean first;

    public DateSeparator(String createdAt, long timestamp, boolean first) {
        super(createdAt, createdAt, timestamp, 4);
        this.first = first;
    }

    public DateSeparator(DateSeparator other) {
        super(other);
        this.first = other.first;
    }

    @Override
    public Object a() {
        return new DateSeparator(this);
    }
}
