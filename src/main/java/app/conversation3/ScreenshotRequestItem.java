package app.conversation3;

/**
 * An agent's request for a screenshot; the person answers it by attaching an image, which refers
 * to the request's id.
 */
public final class ScreenshotRequestItem extends ReviewRateClickListener {
    public boolean answered;
    /** Whether the SDK's settings let an image be attached, worked out on first show. */
    public Boolean imageAttachmentAllowed;
    public final String refersId;

    public ScreenshotRequestItem(String serverId, String text, String createdAt, long timestamp, SessionKey author, boolean answered) {
        super(serverId, text, createdAt, timestamp, author, 21);
        this.answered = answered;
        this.refersId = serverId;
    }

    public ScreenshotRequestItem(ScreenshotRequestItem other) {
        super(other);
        this.answered = other.answered;
        this.imageAttachmentAllowed = other.imageAttachmentAllowed;
        this.refersId = other.refersId;
    }

    @Override
    public Object a() {
        return new ScreenshotRequestItem(this);
    }
}
