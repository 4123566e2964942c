package app.conversation3;

/**
 * The line where the chat moves on to another conversation; rejected marks that the earlier one
 * was rejected.
 */
public final class DateHeader extends SystemMessage {
    public final boolean rejected;

    public DateHeader(String createdAt, long timestamp, boolean rejected) {
        super(createdAt, createdAt, timestamp, 5);
        this.rejected = rejected;
    }

    public DateHeader(DateHeader other) {
        super(other);
        this.rejected = other.rejected;
    }

    @Override
    public Object a() {
        return new DateHeader(this);
    }
}
