package com.helpshift.util;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import app.support.ReportEntry;
import logger.Logger;

import java.util.regex.Pattern;

/**
 * The SDK's log calls (d debug, g warning, f error, h fatal) go to the logger that ConfigTask
 * installs in a; before that they are dropped. Also the app id check and small view helpers.
 */
public final class i_2 {
    public static Logger a;

    public static void d(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.DEBUG, message, throwable, entries);
    }

    public static void g(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.WARN, message, throwable, entries);
    }

    public static void f(String message, Throwable throwable) {
        log(Logger.ERROR, message, throwable, null);
    }

    public static void h(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.FATAL, message, throwable, entries);
    }

    private static void log(int level, String message, Throwable throwable, ReportEntry[] entries) {
        Logger logger = a;
        if (logger != null) {
            logger.log(level, message, throwable, entries);
        }
    }

    /** Throws while the SDK is not installed, so its screens refuse to open. */
    public static void m(Context context) {
        if (!l_2.a()) {
            throw new IllegalStateException("Helpshift install() has not been called");
        }
    }

    /** The app id must look like "name_platform_<17 digits>-<15 letters or digits>". */
    public static boolean s(String appId) {
        return IdValidator.isPlatformId(appId);
    }

    /** Adds web, e-mail and phone links to the text; true when any was added. */
    public static boolean b(Spannable text, h_2 callbacks) {
        return Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    /** Adds links for every match of the pattern, such as custom scheme urls. */
    public static void a(TextView textView, Pattern pattern, h_2 callbacks) {
        Linkify.addLinks(textView, pattern, null);
    }

    public static void i(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void j(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Turns the view to the given angle. */
    public static void r(float degrees, View view) {
        if (view != null) {
            view.animate().rotation(degrees).setDuration(200).start();
        }
    }
}
