/*
 * Shows a caller-supplied view in a dialog without a title bar or default background.
 */
package com.elvano.bcore.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 无标题、透明背景的对话框，内容为传入的 view
 */
public class SimpleDialog extends Dialog {

    protected SimpleDialog(Context context, View v) {
        super(context);
        // The title feature must be requested before setView adds content, or the window throws,
        // so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setView(v);
    }

    public void setView(View v) {
        setContentView(v);
    }
}
