package com.sellerex.titan;

import android.content.Context;
import android.widget.EditText;

/**
 * The keyboard's edit field. It reports the cursor and selection to the engine, except while
 * ignoreChanges marks an edit that the engine made itself.
 */
public class KeyboardEditText extends EditText {
    public boolean ignoreChanges;

    public KeyboardEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        GameApp app = GameApp.getInstance();
        if (!this.ignoreChanges && app != null && isAttachedToWindow()) {
            app.runOnView(() -> VirtualKeyboardHandler.inputSelectionChanged(selStart, selEnd));
        }
    }
}
