package app.conversation3;

/**
 * An agent's card: an image, a title and one action (a link the person opens). imageState runs
 * 1 shown, 2 loading, 3 loaded, 4 none.
 */
public final class ActionCardItem extends ReviewRateClickListener {
    public final ActionCard actionCard;
    public int imageState = 3;
    /** The card's image file once downloaded; it goes with a redacted conversation. */
    public final CardImage attachment = new CardImage();

    public static final class CardImage {
        public String filePath;
    }

    public static final class ActionCard {
        public final String title;
        public final String imageUrl;
        public final Action action;

        public ActionCard(String title, String imageUrl, Action action) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.action = action;
        }
    }

    public static final class Action {
        public final String title;
        public final String url;

        public Action(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public ActionCardItem(String serverId, String text, String createdAt, long timestamp, SessionKey author, ActionCard actionCard) {
        super(serverId, text, createdAt, timestamp, author, 20);
        this.actionCard = actionCard;
    }

    public ActionCardItem(ActionCardItem other) {
        super(other);
        this.actionCard = other.actionCard;
        this.imageState = other.imageState;
        this.attachment.filePath = other.attachment.filePath;
    }

    @Override
    public Object a() {
        return new ActionCardItem(this);
    }
}
