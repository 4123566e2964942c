/*
 * Relays the bottom sheet's state changes and slide offsets to every callback in the picker
 * sheet's list, in list order.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Hands the sheet's slides and settled states to the picker sheet's callbacks. */
public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final PickerSheet sheet;

    public SheetCallback(PickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onStateChanged(View view, int state) {
        // The list is read at each event, so callbacks added to the sheet later also hear later
        // events.
        for (BottomSheetBehavior.BottomSheetCallback callback : sheet.callbacks) {
            callback.onStateChanged(view, state);
        }
    }

    @Override
    public void onSlide(View view, float offset) {
        for (BottomSheetBehavior.BottomSheetCallback callback : sheet.callbacks) {
            callback.onSlide(view, offset);
        }
    }
}
