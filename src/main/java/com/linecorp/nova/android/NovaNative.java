/*
 * Keeps one static Activity as the bridge between a native library and the Android UI. It loads
 * that library once and forwards lifecycle and activity-result callbacks to native methods only
 * after setStarted(true). Work posted while no activity is set is queued in m_lostActions under
 * m_mainActivityMutex. That work is replayed at the next onResume, before the native resume
 * callback. Several helpers dereference m_activity without a null check, so setActivity must be
 * called first.
 */
package com.linecorp.nova.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.chat.IntTaskRunnable;

import advertising.UiThreadTask;

public class NovaNative {
    private static final String NOVA_LIB_DEFAULT = "nova_core_cpp";
    private static final String NOVA_LIB_KEY = "android.app.nova_lib";
    private static final String TAG = "NovaNative";
    public static Activity m_activity = null;
    /**
     * Holds runnables that arrived while m_activity was null; it is guarded by
     * m_mainActivityMutex.
     */
    private static ArrayList<Runnable> m_lostActions = new ArrayList();
    public static Object m_mainActivityMutex = new Object();
    private static boolean m_started = false;
    /**
     * Set after the first successful load so later calls return true without loading again.
     */
    private static boolean m_loaded = false;

    public static boolean started() {
        return m_started;
    }

    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity activity) {
        m_activity = activity;
    }

    public static Context getApplicationContext() {
        if (m_activity == null) {
            return null;
        }
        return m_activity.getApplicationContext();
    }

    public static boolean loadNativeModules() throws Exception {
        if (m_loaded) {
            return true;
        }
        Context activityContext = m_activity;
        if (activityContext == null) {
            return false;
        }
        // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
        ActivityInfo activityInfo = activityContext.getPackageManager()
                .getActivityInfo(m_activity.getComponentName(), 128);
        // The library name may be overridden through the activity's meta-data.
        System.loadLibrary(activityInfo.metaData != null && activityInfo.metaData.containsKey(NOVA_LIB_KEY)
                ? activityInfo.metaData.getString(NOVA_LIB_KEY) : NOVA_LIB_DEFAULT);
        // m_loaded is set only after loadLibrary returns; if it throws, the exception propagates
        // and the next call tries again.
        m_loaded = true;
        return true;
    }

    public static void nativeInitialized(boolean z, String str) {
    }

    public static void setStarted(boolean z) {
        m_started = z;
    }

    private static ArrayList<Runnable> getLostActions() {
        return m_lostActions;
    }

    private static void clearLostActions() {
        m_lostActions.clear();
    }

    private static Resources getResources() {
        return activity().getResources();
    }

    private static AssetManager getAssets() {
        return activity().getAssets();
    }

    private static ClassLoader classLoader() {
        return activity().getClassLoader();
    }

    private static String getWifiMacAddress() {
        String str = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used; if none exists, the empty string is
                // returned.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return "";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte addressByte : hardwareAddress) {
                        // Each byte becomes two uppercase hex digits plus a colon, with Byte
                        // values formatted as unsigned. For example, bytes 0x0A and 0xFF give
                        // "0A:FF:" before the trailing colon is removed.
                        stringBuilder.append(String.format("%02X:", new Object[]{Byte.valueOf(addressByte)}));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    return stringBuilder.toString();
                }
            }
            return str;
        } catch (Exception e) {
            // Any failure while listing interfaces, including a null enumeration passed to
            // Collections.list, also yields an empty string.
            return str;
        }
    }

    public static void onTrimMemory(int i) {
        // Level 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, so the native side is told of
        // backgrounding at that level and every higher one.
        if (started() && i >= 20) {
            nativeOnActivityEnterBackground();
        }
    }

    public static void onPause() {
        if (started()) {
            nativeOnActivityPaused();
        }
    }

    public static void onResume() {
        if (started()) {
            ArrayList arrayList;
            synchronized (m_mainActivityMutex) {
                // The queue is copied and cleared under the lock, then posted outside it, so
                // runAction can keep adding entries without waiting on the posts.
                arrayList = new ArrayList(getLostActions());
                clearLostActions();
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                m_activity.runOnUiThread((Runnable) it.next());
            }
            // Queued actions are handed to runOnUiThread before the native resume callback is
            // made.
            nativeOnActivityResume();
        }
    }

    public static void startIntentOnUiThread(Intent intent, int i) {
        // Posts an IntTaskRunnable built from the request code, the intent and the constant 2
        // instead of starting the activity directly.
        m_activity.runOnUiThread(new IntTaskRunnable(i, intent, 2));
    }

    public static void startIntent(Intent intent, int i) {
        m_activity.startActivityForResult(intent, i);
    }

    private static native void nativeOnActivityEnterBackground();

    private static native void nativeOnActivityPaused();

    private static native void nativeOnActivityResult(int i, int i2, Intent intent);

    private static native void nativeOnActivityResume();

    public static native void nativeOnAndroidUiThread(long j);

    public static void onActivityResult(int i, int i2, Intent intent) {
        if (started()) {
            nativeOnActivityResult(i, i2, intent);
        }
    }

    /**
     * Wraps j in a UiThreadTask and dispatches it through runAction, so it is queued when no
     * activity is set.
     */
    private static void runOnUiThread(long j) {
        runAction(new UiThreadTask(j));
    }

    // Without an activity the action is queued and replayed in onResume.
    private static boolean runAction(Runnable runnable) {
        Activity activity = m_activity;
        if (activity == null) {
            synchronized (m_mainActivityMutex) {
                m_lostActions.add(runnable);
            }
        } else {
            activity.runOnUiThread(runnable);
        }
        // m_activity is read again here, so the result reports whether an activity is set when the
        // method finishes. It is false after queuing unless another thread sets an activity
        // meanwhile.
        return m_activity != null;
    }
}
