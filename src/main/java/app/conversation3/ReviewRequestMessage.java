package app.conversation3;

/**
 * The agent asks the person to review the app; the button opens the review until it is answered.
 */
public final class ReviewRequestMessage extends ReviewRateClickListener {
    public boolean isAnswered;
    public boolean isButtonEnabled = true;

    public ReviewRequestMessage(String serverId, String text, String createdAt, long timestamp, SessionKey author, boolean isAnswered) {
        super(serverId, text, createdAt, timestamp, author, 26);
        this.isAnswered = isAnswered;
    }

    public ReviewRequestMessage(ReviewRequestMessage other) {
        super(other);
        this.isAnswered = other.isAnswered;
        this.isButtonEnabled = other.isButtonEnabled;
    }

    @Override
    public Object a() {
        return new ReviewRequestMessage(this);
    }
}
