/*
 * A plain AppCompat button; the constructor only passes the context and attributes on.
 */
package com.helpshift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The support screens' button. */
public class HSButton extends AppCompatButton {
    public HSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
