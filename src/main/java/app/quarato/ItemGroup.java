/*
 * A ViewSection holding a key and a list of FirstViewItem.
 */
package app.quarato;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroup extends ViewSection {
    public final String key;
    public final List<FirstViewItem> items;

    public ItemGroup(String title, String key, ArrayList items, boolean visible) {
        super(title, visible);
        this.key = key;
        // Stores the given list itself without copying it; the raw ArrayList parameter is not
        // type-checked against FirstViewItem.
        this.items = items;
    }
}
