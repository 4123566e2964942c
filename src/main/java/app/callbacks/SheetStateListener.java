package app.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.chat.ui.ReplyBoxView;

/**
 * Kind 1: once the reply box's option sheet is hidden, its views are taken off the screen.
 */
public final class SheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final Object target;

    public SheetStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(View sheet, int state) {
        if (kind == 1 && state == BottomSheetBehavior.STATE_HIDDEN) {
            ((ReplyBoxView) target).removeBottomSheetViews();
        }
    }

    @Override
    public final void onSlide(View sheet, float offset) {
    }
}
