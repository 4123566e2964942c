/*
 * A question the support side sends as message type 15, holding the options the person can pick
 * from and the picked index. Like every support message, its server id also becomes its remote id.
 * a() and copyMessage() both return a full copy.
 */
package app.conversation3;

import app.model2.SectionWithItems;

/**
 * A question from the support side with options to pick from, and the index picked.
 */
public final class OptionsInputMessage extends ReviewRateClickListener {
    public SectionWithItems options;
    /**
     * The constructor does not set this, so a new message starts with index 0.
     */
    public int selectedIndex;

    public OptionsInputMessage(String serverId, String text, String createdAt, long timestamp, SessionKey author, SectionWithItems options) {
        super(serverId, text, createdAt, timestamp, author, 15);
        this.options = options;
    }

    public OptionsInputMessage(OptionsInputMessage other) {
        super(other);
        // The copy gets its own SectionWithItems object, built from the original's options.
        this.options = new SectionWithItems(other.options);
        this.selectedIndex = other.selectedIndex;
    }

    @Override
    public Object a() {
        return new OptionsInputMessage(this);
    }

    @Override
    public OptionsInputMessage copyMessage() {
        return new OptionsInputMessage(this);
    }
}
