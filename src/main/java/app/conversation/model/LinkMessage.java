/*
 * A labelled entry with a key, an optional flag, a changeable value and the ClickableLink it
 * points to. a() returns a copy that has its own link, and equality follows the link.
 */
package app.conversation.model;

import com.helpshift.util.e_2;

public final class LinkMessage implements e_2 {
    public final String key;
    public final String label;
    public String value;
    public final boolean optional;
    public final ClickableLink link;
    public Long timestamp;

    /**
     * The link is copied too, through ClickableLink's copy constructor, so other.link and its
     * params must be non-null.
     */
    public LinkMessage(LinkMessage other) {
        this.key = other.key;
        this.label = other.label;
        this.value = other.value;
        this.optional = other.optional;
        this.link = new ClickableLink(other.link);
        this.timestamp = other.timestamp;
    }

    /**
     * value and timestamp start null.
     */
    public LinkMessage(String key, String label, boolean optional, ClickableLink link) {
        this.key = key;
        this.label = label;
        this.optional = optional;
        this.link = link;
    }

    @Override
    public final Object a() {
        return new LinkMessage(this);
    }

    /**
     * Equal when the links are equal, which means equal link actions; key, label and value are
     * ignored.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other != null && other instanceof LinkMessage) {
            return ((LinkMessage) other).link.equals(this.link);
        } else {
            return false;
        }
    }
}
