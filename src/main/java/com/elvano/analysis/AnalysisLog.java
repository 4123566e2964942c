/*
 * Holds two public flags that start false and are switched on when a content provider row marks
 * logging as allowed.
 */
package com.elvano.analysis;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class AnalysisLog {

    public static boolean allowLog;
    public static boolean allowDebug;

    private static String logTag = "analysis";

    public static void w(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void v(String tag, String msg) {
    }

    /**
     * Reads the provider entry once per call; this method only sets the flags to true and never
     * clears them.
     */
    public static void initAdLog(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(Uri.parse("content://com.elvano.bcore.control/info/1"), null, null, null, null);
        } catch (Exception e) {
            // A failed query leaves the cursor null, so the flags stay unchanged.
            e.toString();
        }
        try {
            // A missing provider or an empty result skips the check entirely.
            if (c != null && c.getCount() > 0) {
                String auth_key = null;
                if (c.moveToNext()) {
                    auth_key = c.getString(c.getColumnIndex("bcore_log"));
                }
                if (TextUtils.isEmpty(auth_key)) {
                    return;
                }
                // This is a substring match, so a value such as "log_all" also turns on both flags.
                if (auth_key.contains("all")) {
                    allowLog = true;
                    allowDebug = true;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
