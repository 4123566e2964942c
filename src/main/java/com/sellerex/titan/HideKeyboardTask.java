package com.sellerex.titan;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the keyboard dialog. notifyEngine is set when the person closed it (back), so the engine
 * hears of it; hideInputMethod when the engine closed it, so the soft keyboard is put away too
 * (on back it goes by itself).
 */
public final class HideKeyboardTask implements Runnable {
    public final boolean notifyEngine;
    public final boolean hideInputMethod;

    public HideKeyboardTask(boolean notifyEngine, boolean hideInputMethod) {
        this.notifyEngine = notifyEngine;
        this.hideInputMethod = hideInputMethod;
    }

    @Override
    public final void run() {
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        if (dialog == null) {
            return;
        }
        if (this.hideInputMethod) {
            ((InputMethodManager) dialog.fragment.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
        }
        dialog.dismiss();
        if (this.notifyEngine) {
            dialog.fragment.runOnView(VirtualKeyboardHandler::inputKeyboardDismissed);
        }
    }
}
