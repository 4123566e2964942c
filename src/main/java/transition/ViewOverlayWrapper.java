package transition;

import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/** The overlay of a screen's content, where views are drawn above the layout while they animate. */
public final class ViewOverlayWrapper {
    public final ViewGroupOverlay overlay;

    public ViewOverlayWrapper(ViewGroup root, int kind) {
        this.overlay = root.getOverlay();
    }
}
