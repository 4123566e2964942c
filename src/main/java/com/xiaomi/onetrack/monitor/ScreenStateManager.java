/*
 * Builds one process-wide instance that hands screen-monitoring work to a background task, and
 * registers a single shared receiver for screen-on and screen-off broadcasts.
 */
package com.xiaomi.onetrack.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

/**
 * 监听屏幕亮灭屏事件
 *
 */
public class ScreenStateManager {
    private static final String TAG = "OneTrackApp";

    private static ScreenStateManager instance;

    /**
     * One receiver object, created when the class loads and reused by every registration.
     */
    private static BroadcastReceiver screenReceiver = new ScreenReceiver();

    public static void init(Context context) {
        // Only the first call builds the instance; later calls do nothing, so any context passed
        // to them is ignored.
        if (instance == null)
            instance = new ScreenStateManager(context);
    }

    private ScreenStateManager(Context context) {
        // The application context is passed on instead of the caller's, so the background task
        // gets a context tied to the process rather than to one component.
        Context sAppContext = context.getApplicationContext();
        TaskExecutor.execute(new ScreenTask(this, sAppContext));
    }


    /**
     * 注册屏幕亮屏和灭屏的广播接收器
     */
    static void registerScreenReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        //动态注册广播接收器
        context.registerReceiver(screenReceiver, intentFilter);
    }
}
