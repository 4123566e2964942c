package com.helpshift.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** Collection, database and system-service helpers. */
public final class q_2 {
    public static boolean e(Collection items) {
        return items == null || items.isEmpty();
    }

    public static boolean e(Map items) {
        return items == null || items.isEmpty();
    }

    public static boolean f(Collection items) {
        return !e(items);
    }

    /** Hash of the install credentials. */
    public static String c(String apiKey, String domain, String appId) throws Exception {
        return StorageUtils.md5Hash(apiKey, domain, appId);
    }

    /** Splits the items into batches small enough for one SQL "IN (...)". */
    public static ArrayList a(ArrayList items) {
        ArrayList batches = new ArrayList();
        for (int start = 0; start < items.size(); start += 900) {
            batches.add(new ArrayList(items.subList(start, Math.min(items.size(), start + 900))));
        }
        return batches;
    }

    /** "?,?,?" with count marks. */
    public static String j(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return marks.toString();
    }

    /** True when a row of the table matches. */
    public static boolean b(SQLiteDatabase database, String table, String where, String[] args) {
        return DatabaseUtils.queryNumEntries(database, table, where, args) > 0;
    }

    /** The integer column as a boolean. */
    public static boolean k(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) && cursor.getInt(index) == 1;
    }

    public static NotificationManager d(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** True while a network connection is up. */
    public static boolean g(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean h(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app targets an API level with MenuItem action-expand listeners. */
    public static boolean i(Context context) {
        return context != null && context.getApplicationInfo().targetSdkVersion >= 14;
    }
}
