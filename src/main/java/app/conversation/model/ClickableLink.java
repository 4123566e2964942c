/*
 * Describes one clickable link as a label, an action, a link type and string parameters, with a
 * timestamp that can be changed. a() copies it through the copy constructor, which gives the copy
 * its own parameter map. Equality depends on the action alone.
 */
package app.conversation.model;

import com.helpshift.util.e_2;

import java.util.HashMap;
import java.util.Map;

public final class ClickableLink implements e_2 {
    public final String action;
    public final String label;
    public final Map<String, String> params;
    public final LinkType linkType;
    public Long timestamp;

    /**
     * Copies every field and rebuilds params as a new HashMap, so later puts on either map do not
     * show in the other; other.params must be non-null.
     */
    public ClickableLink(ClickableLink other) {
        this.action = other.action;
        this.label = other.label;
        this.params = new HashMap<>(other.params);
        this.linkType = other.linkType;
        this.timestamp = other.timestamp;
    }

    /**
     * Keeps the caller's map itself rather than a copy, and leaves timestamp null.
     */
    public ClickableLink(String label, String action, LinkType linkType, HashMap<String, String> params) {
        this.action = action;
        this.label = label;
        this.params = params;
        this.linkType = linkType;
    }

    @Override
    public final Object a() {
        return new ClickableLink(this);
    }

    /**
     * Two links are equal when their action strings are equal, whatever their labels, types or
     * params; a null action on the other link throws.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other != null && other instanceof ClickableLink) {
            return ((ClickableLink) other).action.equals(this.action);
        } else {
            return false;
        }
    }
}
