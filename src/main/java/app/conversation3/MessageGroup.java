package app.conversation3;

/**
 * Messages that the chat shows as one line, such as removed ones; count says how many.
 */
public final class MessageGroup extends SystemMessage {
    public int count;

    public MessageGroup(String createdAt, long timestamp, int count) {
        super("", createdAt, timestamp, 12);
        this.count = count;
    }

    public MessageGroup(MessageGroup other) {
        super(other);
        this.count = other.count;
    }

    @Override
    public Object a() {
        return new MessageGroup(this);
    }
}
