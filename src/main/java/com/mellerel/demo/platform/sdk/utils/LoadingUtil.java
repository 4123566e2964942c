/*
 * Keeps at most one progress dialog in a static field; show closes the previous dialog before it
 * opens a new one.
 */
package com.mellerel.demo.platform.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The demo's "please wait" dialog; one at a time.
 */
public class LoadingUtil {
    private static ProgressDialog dialog;

    public static void show(Activity activity, String message) {
        hide();
        dialog = ProgressDialog.show(activity, null, message);
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second hide does nothing.
        dialog = null;
    }
}
