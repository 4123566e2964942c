/*
 * Stand-in for the crypto helper of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): the member that the code calls, over Android's Base64.
 */
package com.elvano.android.framework;

import android.util.Base64;

public class CryptUtils {

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
