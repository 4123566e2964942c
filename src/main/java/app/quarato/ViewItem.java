/*
 * The base for list rows holding text and a creation time; FirstViewItem, SecondViewItem and
 * ThirdViewItem return view types 1, 2 and 3.
 */
package app.quarato;

public abstract class ViewItem {
    public final String text;
    public final long createdAt;

    public ViewItem(long createdAt, String text) {
        this.text = text;
        this.createdAt = createdAt;
    }

    public abstract int getViewType();
}
