/*
 * Holder for an item's code, name, description and url, plus an ItemMeta with further data; it has
 * no behaviour of its own.
 */
package app.item;

import app.meta.ItemMeta;

public final class ItemInfo {
    public final String code;
    public final String name;
    public final String description;
    public final String url;

    public final ItemMeta extra;

    public ItemInfo(String code, String name, String description, String url, ItemMeta extra) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.url = url;
        this.extra = extra;
    }
}
