package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** The smart intent sheet opens when its search field takes the focus. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SmartIntentSheet sheet;

    public SearchFocusListener(SmartIntentSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            sheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
