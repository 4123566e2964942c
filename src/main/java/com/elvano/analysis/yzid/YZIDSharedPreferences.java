/*
 * Reads and writes string and long values in one private preferences file, so every caller shares
 * a single key space.
 */
package com.elvano.analysis.yzid;

import android.content.Context;

/**
 * yzid 相关的本地存储（yzid_sp_name）
 */
class YZIDSharedPreferences {

    private static final String NAME = "yzid_sp_name";

    static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void saveString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved; its
        // success result is discarded.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Reading a key that was saved as a string throws ClassCastException.
     */
    static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
