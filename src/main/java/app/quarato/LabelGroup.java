/*
 * A ViewSection holding a key and a list of ThirdViewItem labels.
 */
package app.quarato;

import java.util.List;

public final class LabelGroup extends ViewSection {
    public final String key;
    public final List<ThirdViewItem> labels;

    public LabelGroup(String title, String key, List labels, boolean visible) {
        super(title, visible);
        this.key = key;
        // The raw List parameter is stored without copying or element type checks.
        this.labels = labels;
    }
}
