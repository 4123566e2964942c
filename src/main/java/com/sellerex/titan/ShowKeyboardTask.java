package com.sellerex.titan;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the keyboard dialog, or reuses the open one, with the text that the engine set last (a
 * waiting pendingText wins over the text given here) and the cursor at its end.
 */
public final class ShowKeyboardTask implements Runnable {
    public final GameApp app;
    public final boolean multiLine;
    public final String text;

    public ShowKeyboardTask(GameApp app, boolean multiLine, String text) {
        this.app = app;
        this.multiLine = multiLine;
        this.text = text;
    }

    @Override
    public final void run() {
        KeyboardDialog dialog = KeyboardDialog.instance;
        if (dialog == null) {
            dialog = new KeyboardDialog(this.app, this.multiLine);
            KeyboardDialog.instance = dialog;
            VirtualKeyboardHandler.dialog = dialog;
        }
        String value = KeyboardDialog.pendingText != null ? KeyboardDialog.pendingText : this.text;
        KeyboardDialog.pendingText = null;
        dialog.editText.ignoreChanges = true;
        dialog.editText.setText(value == null ? "" : value);
        dialog.editText.setSelection(dialog.editText.length());
        dialog.editText.ignoreChanges = false;
        dialog.show();
        dialog.updateUIFlags();
        dialog.editText.requestFocus();
        ((InputMethodManager) this.app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialog.editText, 0);
        VirtualKeyboardHandler.keyboardVisible = true;
    }
}
