package app.conversation3;

/**
 * The line after a conversation that has ended; showDivider draws the line above the next one.
 */
public final class ConversationClosed extends SystemMessage {
    public final boolean showDivider;

    public ConversationClosed(String createdAt, long timestamp, boolean showDivider) {
        super("", createdAt, timestamp, 22);
        this.showDivider = showDivider;
    }

    public ConversationClosed(ConversationClosed other) {
        super(other);
        this.showDivider = other.showDivider;
    }

    @Override
    public Object a() {
        return new ConversationClosed(this);
    }
}
