package view;

import android.view.View;

import java.util.WeakHashMap;

/** View helpers: the animation state of views, and the window-insets listener of a view. */
public final class ViewHelper {
    public static final WeakHashMap<View, ViewCompatInfo> viewStates = new WeakHashMap<>();

    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
