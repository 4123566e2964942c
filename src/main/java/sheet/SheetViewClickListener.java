package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** A tap on the smart intent sheet's search field (1) or collapsed header (2) opens the sheet. */
public final class SheetViewClickListener implements View.OnClickListener {
    public final SmartIntentSheet sheet;
    public final int kind;

    public SheetViewClickListener(SmartIntentSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        sheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
