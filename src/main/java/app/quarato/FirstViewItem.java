/*
 * A ViewItem whose view type is fixed at 1.
 */
package app.quarato;

public final class FirstViewItem extends ViewItem {
    public FirstViewItem(long createdAt, String text) {
        super(createdAt, text);
    }

    @Override
    public final int getViewType() {
        return 1;
    }
}
