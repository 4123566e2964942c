/*
 * Static logcat wrapper whose level flags decide which v, d, i, w and e calls reach
 * android.util.Log. Each call builds its tag from the stack: genTag picks a fixed frame, control
 * appends that frame's class and method or its file name plus line, and the p variants prefix one
 * frame further up. initClientLog reads a config string from a content provider and hands it to
 * setDebugLog, which turns flags on, may send d and v output through i, and sets the URL type on
 * BCoreUrls.
 */
package com.elvano.bcore.base;

import outline.FaqKeys;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class BCoreLog {

    private static final String PROVIDER_URI = "content://com.elvano.bcore.control/info/1";
    private static final String PROVIDER_COL = "bcore_log";
    private static final String TAG = "bcore";

    /**
     * v, d and i start off until setDebugLog or internalOpen turns them on, and setOpenLog can
     * also switch i; w and e start on.
     */
    private static boolean allowV, allowD, allowI;
    private static boolean allowW = true; // 默认开
    private static boolean allowE = true; // 默认开

    // 是否已由 content provider 配置过 log
    private static boolean isControl;

    // d/v 日志是否都转为 i 输出
    private static boolean isLogUp;

    /**
     * Appends the frame description to sbTag: after a provider config, the full class name plus
     * method name; before it, only the source file name. Both forms end with the line as "(L:42)",
     * and a null frame adds "no ele" instead.
     */
    private static void control(StringBuffer sbTag, StackTraceElement traceElement) {
        String eleStr;
        if (traceElement == null) {
            eleStr = "no ele";
        } else {
            if (isControl) {
                sbTag.append(FaqKeys.startBuilder(": ").append(traceElement.getClassName()).toString());
                sbTag.append("." + traceElement.getMethodName());
                eleStr = "(L:" + traceElement.getLineNumber() + ")";
            } else {
                sbTag.append(FaqKeys.startBuilder(": ").append(traceElement.getFileName()).toString());
                eleStr = "(L:" + traceElement.getLineNumber() + ")";
            }
        }
        sbTag.append(eleStr);
    }

    /**
     * A failed query is logged and treated like no rows, and no rows leave every flag as it was.
     * Only the first row's bcore_log column is read, and an empty value also changes nothing.
     */
    public static void initClientLog(Context context){
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(Uri.parse(PROVIDER_URI), null, null, null, null);
        } catch (Exception e) {
            w(FaqKeys.startBuilder("init client log Exception: ").append(e.toString()).toString());
        }
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        String log = null;
        if (cursor.moveToNext()) {
            int index = cursor.getColumnIndex(PROVIDER_COL);
            log = cursor.getString(index);
        }
        cursor.close();

        // Logged at i, so it shows only if i was already on before the config is applied.
        i("client logcontrol info: " + log);
        if (TextUtils.isEmpty(log)) {
            return;
        }
        setDebugLog(log);
    }


    public static void d(String msg) {
        // In up mode d output goes through i, so it is gated by allowI rather than allowD.
        if (isLogUp) {
            i(msg);
            return;
        }
        if (allowD) {
            Log.d(genTag(), msg);
        }
    }

    @Deprecated
    public static void d(String tag, String msg) {
        if (isLogUp) {
            i(tag, msg);
            return;
        }
        if (allowD) {
            Log.d(genTag(tag), msg);
        }
    }

    /**
     * Like d, but the message is prefixed with the tag of the frame one level above the caller,
     * taken from genTagPre.
     */
    public static void dp(String msg) {
        if (isLogUp) {
            ip(msg);
            return;
        }
        if (allowD) {
            Log.d(genTag(), genTagPre() + " " + msg);
        }
    }

    public static void e(String msg) {
        if (allowE) {
            Log.e(genTag(), msg);
        }
    }

    @Deprecated
    public static void e(String tag, String msg) {
        if (allowE) {
            Log.e(genTag(tag), msg);
        }
    }

    public static void ep(String msg) {
        if (allowE) {
            Log.e(genTag(), genTagPre() + " " + msg);
        }
    }


    private static String genTag() {
        // Index 4 is a fixed depth from the top of the current stack, so the frame chosen depends
        // on how many BCoreLog calls lie between the caller and genTag; an extra wrapper method
        // shifts it.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        StringBuffer sbTag = new StringBuffer(TAG);
        control(sbTag, traceElement);
        return sbTag.toString();
    }

    private static String genTag(String msg) {
        // Reads the same frame as genTag().
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        StringBuffer sbTag = new StringBuffer(TAG);
        control(sbTag, traceElement);
        // The deprecated tag argument is placed after the frame text, so the logcat tag carries
        // both.
        sbTag.append(": " + msg);
        return sbTag.toString();
    }

    private static String genTagPre() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Index 5 is read below, so a stack of fewer than six frames gets a fixed placeholder
        // instead of an out-of-range access.
        if (elements.length < 6) {
            return "bcore: no previous";
        }

        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[5];
        StringBuffer sbTag = new StringBuffer(TAG);
        control(sbTag, traceElement);
        return sbTag.toString();
    }

    public static void i(String msg) {
        if (allowI) {
            Log.i(genTag(), msg);
        }
    }

    /**
     * 使用 {@link #i(String)}
     */
    @Deprecated
    public static void i(String tag, String msg) {
        if (allowI) {
            Log.i(genTag(tag), msg);
        }
    }

    /**
     * Turns every level on at once; unlike setOpenLog it does not check isControl.
     */
    public static void internalOpen() {
        allowV = true;
        allowD = true;
        allowI = true;
        allowW = true;
        allowE = true;
    }

    /**
     * Restores the defaults: v, d and i off, w and e on. Up mode and isControl from a provider
     * config stay as they were.
     */
    public static void internalRevert() {
        allowV = false;
        allowD = false;
        allowI = false;
        allowW = true;
        allowE = true;
    }

    public static void ip(String msg) {
        if (allowI) {
            Log.i(genTag(), genTagPre() + " " + msg);
        }
    }

    /**
     * 按配置串中的关键字打开对应级别的日志
     *
     * @param config provider 中读取的 log 配置
     */
    private static void setDebugLog(String config) {
        // Matching is by substring, so letters inside other keywords count too: the config "dh,up"
        // turns on d (from "dh"), sets up mode and picks URL type 1. Flags are only switched on
        // here, never off.
        if (config.contains("all")) {
            allowV = true;
            allowD = true;
            allowI = true;
            allowW = true;
            allowE = true;
        } else {
            if (config.contains("v")){
                allowV = true;
            }
            if (config.contains("d")) {
                allowD = true;
            }
            if (config.contains("i")) {
                allowI = true;
            }
            if (config.contains("w")) {
                allowW = true;
            }
            if (config.contains("e")) {
                allowE = true;
            }
        }
        if (config.contains("up")) {
            isLogUp = true;
        }

        // 配置后 setOpenLog 不再生效
        isControl = true;

        // dh wins when both dh and jh appear; with neither, mUrlType keeps its current value.
        if (config.contains("dh")) {
            BCoreUrls.getInstance().mUrlType = 1;
        } else if (config.contains("jh")) {
            BCoreUrls.getInstance().mUrlType = 2;
        }
    }

    /**
     * 开关 i 级别日志输出，已由 provider 配置时忽略
     *
     * @param allow 是否可以运行日志输出
     */
    public static void setOpenLog(boolean allow) {
        if (isControl) {
            return;
        }
        BCoreLog.allowI = allow;
    }

    public static void v(String msg) {
        if (isLogUp) {
            i(msg);
            return;
        }
        if (allowV) {
            Log.v(genTag(), msg);
        }
    }

    /**
     * 使用 {@link #v(String)}
     */
    @Deprecated
    public static void v(String tag, String msg) {
        if (isLogUp) {
            i(tag, msg);
            return;
        }
        if (allowV) {
            Log.v(genTag(tag), msg);
        }
    }

    public static void vp(String msg) {
        if (isLogUp) {
            ip(msg);
            return;
        }
        if (allowV) {
            Log.v(genTag(), genTagPre() + " " + msg);
        }
    }

    public static void w(String msg) {
        if (allowW) {
            Log.w(genTag(), msg);
        }
    }

    /**
     * 使用 {@link #w(String)}
     */
    @Deprecated
    public static void w(String tag, String msg) {
        if (allowW) {
            Log.w(genTag(tag), msg);
        }
    }

    public static void wp(String msg) {
        if (allowW) {
            Log.w(genTag(), genTagPre() + " " + msg);
        }
    }


}
