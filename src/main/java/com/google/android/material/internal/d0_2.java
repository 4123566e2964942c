package com.google.android.material.internal;

import android.view.View;
import android.view.WindowInsets;

/** Applies window insets to a view, given the padding the view had before any insets. */
public interface d0_2 {
    WindowInsets a(View view, WindowInsets insets, e0_2 initialPadding);
}
