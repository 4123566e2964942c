/*
 * Encodes bytes as Base64 on one line, with no line breaks inserted.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

public class UesBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
