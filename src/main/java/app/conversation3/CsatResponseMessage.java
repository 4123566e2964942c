package app.conversation3;

/**
 * The person's answer to the bot's satisfaction survey: the rating and the comment (text).
 */
public final class CsatResponseMessage extends TextMessage {
    public final int rating;

    public CsatResponseMessage(String text, String createdAt, long timestamp, SessionKey author, int rating) {
        super(text, createdAt, timestamp, author, 24);
        this.rating = rating;
    }

    public CsatResponseMessage(CsatResponseMessage other) {
        super(other);
        this.rating = other.rating;
    }

    @Override
    public CsatResponseMessage copyMessage() {
        return new CsatResponseMessage(this);
    }
}
