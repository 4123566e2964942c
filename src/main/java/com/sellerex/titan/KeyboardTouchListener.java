/*
 * Forwards touches on the keyboard dialog to the root view of the dialog's fragment and returns
 * that view's result. Before forwarding, it moves the event to raw screen coordinates.
 */
package com.sellerex.titan;

import android.view.MotionEvent;
import android.view.View;

public final class KeyboardTouchListener implements View.OnTouchListener
{
    public final KeyboardDialog dialog;

    public KeyboardTouchListener(final KeyboardDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent textView)
    {
        float touchX = textView.getRawX();
        float touchY = textView.getRawY();
        // setLocation replaces the view-local position with the screen position. A touch at raw
        // (300, 900) reaches the fragment view as (300, 900), whatever the offset of the touched
        // view.
        textView.setLocation(touchX, touchY);
        return dialog.fragment.getView().dispatchTouchEvent(textView);
    }
}
