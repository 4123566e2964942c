/*
 * Stand-in for the helper class of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): the device's default web user agent.
 */
package com.elvano.android.framework.util;

import android.content.Context;
import android.webkit.WebSettings;

public class OtherUtils {

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
