package app.widgets;

import android.view.View;

import app.ui.util.AppUtils2;

import com.helpshift.R;

/** Short messages at the bottom of a support screen. */
public final class MessageUtil {
    /** Shows the message for the error code (102: the question could not be loaded). */
    public static void showError(View view, int code) {
        if (view == null) {
            return;
        }
        int text = code == 102 ? R.string.hs__question_unavailable : R.string.hs__network_error;
        AppUtils2.makeSnackbar(view, view.getContext().getString(text), 3000).show();
    }
}
