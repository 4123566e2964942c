/*
 * Shows a message briefly as a short toast on the given context, and keeps no handle to it.
 */
package com.mellerel.demo.platform.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The demo's short messages.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
