/*
 * Wraps a CardView: the constructor installs the given background on it, and the shadow padding it
 * is given becomes the card's content padding.
 */
package card;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.cardview.widget.CardView;

/** A card as its elevation code sees it: its view, background and shadow padding. */
public final class MemoryConversationUpdater {
    public final View view;
    public final Drawable background;

    public MemoryConversationUpdater(CardView view, Drawable background) {
        this.view = view;
        this.background = background;
        view.setBackground(background);
    }

    public final boolean getPreventCornerOverlap() {
        // The cast holds because the constructor accepts only a CardView.
        return ((CardView) view).getPreventCornerOverlap();
    }

    public final void setShadowPadding(int left, int top, int right, int bottom) {
        ((CardView) view).setContentPadding(left, top, right, bottom);
    }
}
