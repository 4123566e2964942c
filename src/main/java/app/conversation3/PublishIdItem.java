package app.conversation3;

/**
 * The line that gives a conversation's publish id (its number for the person).
 */
public final class PublishIdItem extends SystemMessage {
    public final boolean showTopMargin;

    public PublishIdItem(String publishId, String createdAt, long timestamp, boolean showTopMargin) {
        super(publishId, createdAt, timestamp, 6);
        this.showTopMargin = showTopMargin;
    }

    public PublishIdItem(PublishIdItem other) {
        super(other);
        this.showTopMargin = other.showTopMargin;
    }

    @Override
    public Object a() {
        return new PublishIdItem(this);
    }
}
