package app.conversation3;

/**
 * A message from the support side (agent or bot). It arrives with the server id it was stored
 * under; the plain kind carries text only.
 */
public class ReviewRateClickListener extends MessageRecord {
    public ReviewRateClickListener(String serverId, String text, String createdAt, long timestamp, SessionKey author, int messageType) {
        super(text, createdAt, timestamp, author, true, messageType);
        this.serverId = serverId;
        this.remoteId = serverId;
    }

    public ReviewRateClickListener(ReviewRateClickListener other) {
        super(other);
    }

    @Override
    public Object a() {
        return new ReviewRateClickListener(this);
    }

    /** A copy of the same kind, as each kind's a() makes it. */
    @Override
    public ReviewRateClickListener copyMessage() {
        return (ReviewRateClickListener) a();
    }

    @Override
    public ReviewRateClickListener duplicate() {
        return (ReviewRateClickListener) a();
    }
}
