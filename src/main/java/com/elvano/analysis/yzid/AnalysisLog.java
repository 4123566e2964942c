/*
 * Holds the allowLog and allowDebug switches and sets them from a content provider. initAdLog
 * reads the bcore_log column of the first returned row and turns both switches on when that value
 * contains "all".
 */
package com.elvano.analysis.yzid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class AnalysisLog {

    private static String logTag = "analysis";

    public static void e(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static boolean allowDebug = false;
    public static boolean allowLog = false;

    public static void initAdLog(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.elvano.bcore.control/info/1");
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            String ex = e.toString();
        }
        // A failed query leaves cursor null and skips this block, so the flags keep their current
        // values.
        if (cursor != null && cursor.getCount() > 0) {
            // 有记录
            String adLog = null;
            if (cursor.moveToNext()) {
                adLog = cursor.getString(cursor.getColumnIndex("bcore_log"));
            }
            // The flags are only ever switched on here; an empty value, or one without "all",
            // leaves them unchanged.
            if (TextUtils.isEmpty(adLog)) {
                return;
            }
            if (adLog.contains("all")) {
                allowLog = true;
                allowDebug = true;
            }
        }
    }

}
