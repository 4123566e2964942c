/*
 * Reads and writes strings in a private preferences file chosen by name; a missing key reads as an
 * empty string, and a write reports whether commit saved it.
 */
package com.elvano.openid.base.utils;

import android.content.Context;

public class OpenIdSharedPreferences {

    public static String getSaveString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean createSaveString(Context context, String name, String key, String value) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
