package com.sellerex.titan;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.MultiTaskRunnable;

/**
 * The engine's text input: a window over the game with one edit field at the bottom, which the
 * soft keyboard types into. Typing, the OK action and the keyboard's size go to the engine through
 * VirtualKeyboardHandler; touches beside the field go on to the game's view. One is open at a
 * time (instance); text that the engine sets while none is open waits in pendingText.
 */
public class KeyboardDialog extends Dialog implements TextWatcher {
    public static KeyboardDialog instance;
    public static String pendingText;
    public static InputFilter[] inputFilters = new InputFilter[0];
    public static int imeOptions = 301989894;
    public static float keyboardWidth;
    public static float keyboardHeight;

    /** The activity whose view gets the touches beside the field. */
    public final GameApp fragment;
    public final KeyboardEditText editText;
    public final TextView textView;
    public final EditText textInput;

    public KeyboardDialog(GameApp app, boolean multiLine) {
        super(app, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.fragment = app;
        this.editText = new KeyboardEditText(app);
        this.textView = this.editText;
        this.textInput = this.editText;
        this.editText.setId(R.id.keyboard_input);
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT | (multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        this.editText.setImeOptions(imeOptions);
        this.editText.setFilters(inputFilters);
        this.editText.addTextChangedListener(this);
        this.editText.setOnEditorActionListener((view, actionId, event) -> {
            app.runOnView(VirtualKeyboardHandler::inputOkPressed);
            return true;
        });

        KeyAwareLayout layout = new KeyAwareLayout(app);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(this.editText, params);
        layout.setOnTouchListener(new KeyboardTouchListener(this));
        layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> measureKeyboard(layout));
        setContentView(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(dialog -> {
            if (instance == this) {
                instance = null;
                VirtualKeyboardHandler.dialog = null;
                VirtualKeyboardHandler.keyboardVisible = false;
            }
        });
    }

    /** The IME options for the fields from now on, applied to the open one at once. */
    public static void setImeOptions(int flags) {
        imeOptions = flags;
        KeyboardDialog current = instance;
        if (current != null) {
            current.editText.setImeOptions(flags);
        }
    }

    /** Type 0 is the keyboard's width, any other type its height, in pixels. */
    public static float getKeyboardSize(int type) {
        return type == 0 ? keyboardWidth : keyboardHeight;
    }

    /** Hides the system bars in this window as the game's window does. */
    public void updateUIFlags() {
        getWindow().getDecorView().setSystemUiVisibility(this.fragment.getWindow().getDecorView().getSystemUiVisibility());
    }

    /** The keyboard covers what the window's visible frame leaves out at the bottom. */
    private void measureKeyboard(View layout) {
        Rect visible = new Rect();
        layout.getWindowVisibleDisplayFrame(visible);
        float width = visible.width();
        float height = Math.max(layout.getRootView().getHeight() - visible.bottom, 0);
        if (width != keyboardWidth || height != keyboardHeight) {
            keyboardWidth = width;
            keyboardHeight = height;
            this.fragment.runOnView(() -> VirtualKeyboardHandler.keyboardSizeChanged(width, height));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that the engine set itself is not reported back.
        if (!this.editText.ignoreChanges) {
            this.fragment.runOnView(new MultiTaskRunnable(this, s.toString(), 9));
        }
    }
}
