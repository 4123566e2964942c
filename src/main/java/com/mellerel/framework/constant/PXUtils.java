package com.mellerel.framework.constant;

import android.app.Activity;

/**
 * Screen helpers for the platform's dialogs.
 */
public class PXUtils {

    /** Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT. */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
