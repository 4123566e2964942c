package app.conversation3;

import app.model2.FaqSection;

/**
 * The bot's satisfaction survey: its question, the rating labels (items, lowest first), the
 * feedback button's label (heading) and the new conversation button's (footer), shown when visible.
 */
public final class CsatMessage extends ReviewRateClickListener {
    public final FaqSection faqSection;
    /** The rating the person gave it, 0 until rated. */
    public int rating;

    public CsatMessage(String serverId, String text, String createdAt, long timestamp, SessionKey author, FaqSection faqSection) {
        super(serverId, text, createdAt, timestamp, author, 23);
        this.faqSection = faqSection;
    }

    public CsatMessage(CsatMessage other) {
        super(other);
        this.faqSection = other.faqSection;
        this.rating = other.rating;
    }

    @Override
    public Object a() {
        return new CsatMessage(this);
    }
}
