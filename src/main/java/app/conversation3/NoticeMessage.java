package app.conversation3;

/**
 * A notice the support side adds to the conversation without writing it.
 */
public final class NoticeMessage extends MessageRecord {
    public NoticeMessage(String text, String createdAt, long timestamp, int messageType) {
        super(text, createdAt, timestamp, null, true, messageType);
    }

    public NoticeMessage(NoticeMessage other) {
        super(other);
    }

    @Override
    public Object a() {
        return new NoticeMessage(this);
    }
}
