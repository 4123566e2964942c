package bottomsheet;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet over the window, above a view of it (anchor): the sheet (container, in the
 * coordinator) holds the content; the overlay under it dims the window when asked. Its callbacks
 * hear the sheet slide and settle.
 */
public final class PickerSheet {
    public final View content;
    public final Window window;
    public final View anchor;
    public final View overlay;
    public final boolean dimBackground;
    public final float peekRatio;
    public final CoordinatorLayout coordinator;
    public final FrameLayout container;
    public final List<BottomSheetBehavior.BottomSheetCallback> callbacks = new ArrayList<>();

    public PickerSheet(View content, Window window, View anchor, View overlay, boolean dimBackground, float peekRatio,
                       CoordinatorLayout coordinator, FrameLayout container) {
        this.content = content;
        this.window = window;
        this.anchor = anchor;
        this.overlay = overlay;
        this.dimBackground = dimBackground;
        this.peekRatio = peekRatio;
        this.coordinator = coordinator;
        this.container = container;
    }

    /** Puts the sheet on the window over the anchor, as wide as the anchor times the ratio. */
    public final void show() {
        if (dimBackground) {
            overlay.setBackgroundColor(0x40000000);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (anchor.getWidth() * peekRatio), ViewGroup.LayoutParams.MATCH_PARENT);
        window.addContentView(coordinator, params);
    }
}
