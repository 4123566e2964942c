/*
 * Screen and density sizes that the platform's own views lay themselves out by, read from the
 * activity's display or from the context's resources.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the platform's own views.
 */
public class LayoutUtils {

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * Rounds to the nearest pixel for positive sizes: at density 2.75, 40 dip gives 110 + 0.5 =
     * 110.5, which the cast cuts to 110.
     */
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the area of the system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
