/*
 * A ViewItem with view type 3 that adds a label, a mutable count and a score.
 */
package app.quarato;

public final class ThirdViewItem extends ViewItem {
    public final String label;
    /**
     * count starts at 0 and score at null until they are assigned.
     */
    public int count;
    public Double score;

    /**
     * Takes text before createdAt, the reverse of ViewItem's constructor.
     */
    public ThirdViewItem(String text, long createdAt, String label) {
        super(createdAt, text);
        this.label = label;
    }

    @Override
    public final int getViewType() {
        return 3;
    }
}
