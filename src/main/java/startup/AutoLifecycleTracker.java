/*
 * Tracks foreground and background from the application's activity callbacks, counting started
 * activities. The first start calls onInit, and the stop of the last started activity calls
 * onRelease, both on the StartupCallbacks held in the inherited field b. The h and g overrides
 * only log a warning, so manual reports change nothing.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.z_2;

import app.startup.StartupCallbacks;

/**
 * Lifecycle tracking by the SDK: the app is in the foreground while one of its activities is
 * started. The game's own reports are ignored.
 */
public final class AutoLifecycleTracker extends z_2 implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    /**
     * Activities started and not yet stopped. onInit fires on the step from 0 to 1, and onRelease
     * on the step from 1 to 0.
     */
    private int started;

    public AutoLifecycleTracker(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void h() {
        com.helpshift.util.i_2.logWarn("Foreground call ignored: the SDK tracks the app lifecycle itself", null, null);
    }

    @Override
    public final void g() {
        com.helpshift.util.i_2.logWarn("Background call ignored: the SDK tracks the app lifecycle itself", null, null);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            ((StartupCallbacks) b).onInit(application);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The positive check keeps the count from dropping below zero when a stop arrives without
        // a counted start, such as for an activity started before this tracker registered.
        if (started > 0 && --started == 0) {
            ((StartupCallbacks) b).onRelease(application);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
