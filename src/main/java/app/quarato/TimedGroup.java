/*
 * A ViewSection with a key, a timestamp and a list of SecondViewItem entries.
 */
package app.quarato;

import java.util.ArrayList;
import java.util.List;

public final class TimedGroup extends ViewSection {
    public final String key;
    public final long timestamp;
    public final List<SecondViewItem> entries;

    public TimedGroup(String title, String key, boolean visible, long timestamp, ArrayList entries) {
        super(title, visible);
        this.key = key;
        this.timestamp = timestamp;
        // The ArrayList passed in is stored without copying.
        this.entries = entries;
    }
}
