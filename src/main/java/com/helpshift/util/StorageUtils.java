/*
 * Storage helpers: stores a string under the installCredsHash preference key, deletes named
 * databases together with files that share their name prefix, and builds an MD5 hex digest of
 * apiKey, domain and appId joined by pipes. The methods share no state and can be called in any
 * order.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;

public class StorageUtils {
    public static void saveInstallCredsHash(SharedPreferences sharedPrefs, final String apiKey) {
        final SharedPreferences.Editor editor = sharedPrefs.edit().putString("installCredsHash", apiKey);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static void clearDatabases(Context applicationContext, Map<String, String> databaseKeys) {
        // The database directory is found by asking for the path of a placeholder name and taking
        // its parent; asking for a path creates no file.
        File dummy = applicationContext.getDatabasePath("dummy");
        File databaseDir = (dummy == null) ? null : dummy.getParentFile();

        for (String dbName : databaseKeys.values()) {
            applicationContext.deleteDatabase(dbName);
            if (databaseDir != null && databaseDir.isDirectory()) {
                File[] files = databaseDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Prefix matching also removes companion files such as name-journal or
                        // name-wal, and any other file whose name begins with dbName.
                        if (file.getName() != null && file.getName().startsWith(dbName)) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    public static String md5Hash(final String apiKey, final String domain, final String appId) throws Exception {
        final StringBuilder hexString = new StringBuilder();

        try {
            final byte[] hashedBytes = MessageDigest.getInstance("MD5").digest((apiKey + "|" + domain + "|" + appId).getBytes("UTF-8"));

            // Each byte becomes two lowercase hex digits, so the 16 digest bytes always give 32
            // characters; %x prints a negative byte unsigned, so -1 becomes ff.
            for (byte aHash : hashedBytes)
                hexString.append(String.format("%02x", aHash));

        } catch (Exception exception) {
            throw exception;
        }
        return hexString.toString();
    }
}
