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
 * The SDK's log calls go to the logger that ConfigTask installs; before that they are
 * dropped. Also the app id check and small view helpers.
 */
public final class i_2 {
    public static Logger logger;

    public static void logDebug(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.DEBUG, message, throwable, entries);
    }

    public static void logWarn(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.WARN, message, throwable, entries);
    }

    public static void logError(String message, Throwable throwable) {
        log(Logger.ERROR, message, throwable, null);
    }

    public static void logFatal(String message, Throwable throwable, ReportEntry[] entries) {
        log(Logger.FATAL, message, throwable, entries);
    }

    private static void log(int level, String message, Throwable throwable, ReportEntry[] entries) {
        Logger installed = logger;
        if (installed != null) {
            installed.log(level, message, throwable, entries);
        }
    }

    /** Throws while the SDK is not installed, so its screens refuse to open. */
    public static void requireInstalled(Context context) {
        if (!l_2.isInstallCalled()) {
            throw new IllegalStateException("Helpshift install() has not been called");
        }
    }

    /** The app id must look like "name_platform_<17 digits>-<15 letters or digits>". */
    public static boolean isValidAppId(String appId) {
        return IdValidator.isPlatformId(appId);
    }

    /** Adds web, e-mail and phone links to the text; true when any was added. */
    public static boolean addLinks(Spannable text, h_2 callbacks) {
        return Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    /** Adds links for every match of the pattern, such as custom scheme urls. */
    public static void addLinks(TextView textView, Pattern pattern, h_2 callbacks) {
        Linkify.addLinks(textView, pattern, null);
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Turns the view to the given angle. */
    public static void rotate(float degrees, View view) {
        if (view != null) {
            view.animate().rotation(degrees).setDuration(200).start();
        }
    }
}
