package app.conversation3;

/**
 * A line the conversation shows about itself, such as a date or a state change; nobody sent it.
 */
public class SystemMessage extends MessageRecord {
    public SystemMessage(String text, String createdAt, long timestamp, int messageType) {
        super(text, createdAt, timestamp, null, false, messageType);
    }

    public SystemMessage(SystemMessage other) {
        super(other);
    }

    @Override
    public Object a() {
        return new SystemMessage(this);
    }
}
