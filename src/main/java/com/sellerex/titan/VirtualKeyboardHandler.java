/*
 * Static bridge between native text input and the on-screen keyboard dialog. Native code sets
 * length limits, IME options and text here, and the values are stored in KeyboardDialog statics so
 * a dialog created later picks them up. An open dialog is updated on the UI thread. showKeyboard
 * records the last flag and text so a later showKeyboard() call can reopen with the same values.
 * The native methods report typing, selection, OK, dismissal and size changes back.
 */
package com.sellerex.titan;

import android.text.InputFilter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class VirtualKeyboardHandler {
    public static String currentText;
    public static boolean keyboardFlag;
    public static boolean keyboardVisible;
    public static KeyboardDialog dialog;
    public static final KeyboardInputFilter filter = new KeyboardInputFilter();

    public static void setMaxTextLength(int maxTextLength, int inputEx) {
        // One slot for the length filter when maxTextLength >= 0, and one for the custom filter
        // when inputEx is 0. For example, 20 and 0 give two filters in that order, while -1 and 1
        // give an empty array that removes all filters.
        InputFilter[] inputFilters = new InputFilter[((inputEx == 0 ? 1 : 0) + (maxTextLength >= 0 ? 1 : 0))];
        int ofs = 0;
        if (maxTextLength >= 0) {
            inputFilters[0] = new InputFilter.LengthFilter(maxTextLength);
            ++ofs;
        }

        // The two IME option sets are chosen by inputEx alone.
        int flags = 301989894;
        if (inputEx == 0) {
            inputFilters[ofs] = filter;
            flags = -1845493754;
        }

        // Stored statically for dialogs created later and applied at once to an open dialog's text
        // view.
        KeyboardDialog.inputFilters = inputFilters;
        KeyboardDialog current = KeyboardDialog.instance;
        if (current != null) {
            TextView textView = current.textView;
            if (textView != null) {
                textView.setFilters(inputFilters);
            }
        }
        KeyboardDialog.setImeOptions(flags);
    }

    public static void setText(byte[] text) {
        String value;
        try {
            // Text comes from native code as UTF-8 bytes. On failure the text is dropped after the
            // exception is reported.
            value = new String(text, "UTF-8");
        } catch (UnsupportedEncodingException debugexception) {
            GameApp.debuggerException(debugexception);
            return;
        }
        if (KeyboardDialog.instance != null) {
            // With a dialog open but no GameApp, the text is dropped instead of kept as pending.
            if (GameApp.getInstance() == null) return;
            GameApp.getInstance().runOnUiThread(new KeyboardTextTask(1, value));
        } else {
            // No dialog yet: keep the text until one is shown.
            KeyboardDialog.pendingText = value;
        }
    }

    public static native void inputKeyboardDismissed();

    public static native void inputOkPressed();

    public static native void inputSelectionChanged(int a, int b);

    public static native void inputTextChanged(String text);

    public static native void keyboardSizeChanged(float a, float b);

    public static native String getFontPath(String fontName);

    public static float getKeyboardSize(int type) {
        return KeyboardDialog.getKeyboardSize(type);
    }

    public static void hideKeyboard() {
        if (dialog != null) {
            // Posts a hide only when a dialog exists, but the visible flag is cleared in every
            // case.
            GameApp.getInstance().runOnUiThread(new HideKeyboardTask(false, true));
        }
        keyboardVisible = false;
    }

    public static void showKeyboard() {
        // Reopens with the flag and text from the most recent showKeyboard(flag, text) call.
        showKeyboard(keyboardFlag, currentText);
    }

    public static void showKeyboard(boolean flag, String text) {
        GameApp instance = GameApp.getInstance();
        // Saved before posting, so a later showKeyboard() reuses these values.
        keyboardFlag = flag;
        currentText = text;
        instance.runOnUiThread(new ShowKeyboardTask(instance, flag, text));
    }

    public static void updateUIFlags() {
        // Does nothing while no dialog exists.
        if (dialog != null) {
            dialog.updateUIFlags();
        }
    }
}
