/*
 * A ViewSection holding a key and a list of FirstViewItem, taking any List.
 */
package app.quarato;

import java.util.List;

public final class ItemList extends ViewSection {
    public final String key;
    public final List<FirstViewItem> items;

    public ItemList(String title, String key, List items, boolean visible) {
        super(title, visible);
        this.key = key;
        // The list passed in is stored as is, without copying.
        this.items = items;
    }
}
