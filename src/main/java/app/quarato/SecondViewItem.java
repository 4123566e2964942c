/*
 * A ViewItem whose view type is fixed at 2.
 */
package app.quarato;

public final class SecondViewItem extends ViewItem {
    public SecondViewItem(long createdAt, String text) {
        super(createdAt, text);
    }

    @Override
    public final int getViewType() {
        return 2;
    }
}
