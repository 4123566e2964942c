package snackbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.R;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * A short message at the bottom of a screen (its content is Material's snackbar layout), shown for
 * its duration in milliseconds.
 */
public final class MessageBar {
    /** The theme attributes of Material's snackbar button and text styles. */
    public static final int[] styleAttributes = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};

    public final ViewGroup parent;
    public final FrameLayout view;
    public final SnackbarContentLayout content;
    public int duration;

    public MessageBar(ViewGroup parent, View contentView, SnackbarContentLayout content) {
        this.parent = parent;
        this.content = content;
        this.view = new FrameLayout(parent.getContext());
        this.view.addView(contentView);
    }

    public final void show() {
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        view.postDelayed(() -> parent.removeView(view), duration);
    }
}
