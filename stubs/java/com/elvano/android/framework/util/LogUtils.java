/*
 * Stand-in for the logger of the outside framework that the SDK was built against (a repackaged
 * xUtils 2): writes to Android's log.
 */
package com.elvano.android.framework.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "framework";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
