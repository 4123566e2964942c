/*
 * Sets up as an AppCompat text view, then hands itself to TypefaceUtils, so the SDK typeface is
 * applied after the XML attributes are read.
 */
package com.helpshift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.support.TypefaceUtils;

/** A text view in the SDK's typeface. */
public class HSTextView extends AppCompatTextView {
    public HSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypeface(this);
    }
}
