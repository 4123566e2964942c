/*
 * A RelativeLayout that sees the back key before the input method does. Releasing back asks for
 * the keyboard dialog to be hidden and marks the keyboard as not visible.
 */
package com.sellerex.titan;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public final class KeyAwareLayout extends RelativeLayout
{
    public KeyAwareLayout(final Context context)
    {
        super(context);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(final KeyEvent keyEvent)
    {
        // Only the release counts (action 1, KeyEvent.ACTION_UP), so one press of back runs this
        // once instead of on both down and up.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == 1)
        {
            if (VirtualKeyboardHandler.dialog != null)
            {
                GameApp.getInstance().runOnUiThread(new HideKeyboardTask(true, false));
            }
            VirtualKeyboardHandler.keyboardVisible = false;
        }
        // The event is always passed on, so the layout's default back handling still runs.
        return super.dispatchKeyEventPreIme(keyEvent);
    }
}
