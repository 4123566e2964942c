package review;

import android.content.Context;
import android.content.Intent;

import app.core.AppLaunchTask;
import app.core.ComponentProvider;
import app.core.HolderTask;
import app.core.NetworkTask;
import app.settings.SettingsProvider;
import app.startup.StartupCallbacks;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

/**
 * The SDK's part of the app lifecycle. In the foreground it records the app launch, fetches the
 * server's config and, when the config asks for periodic review and its interval has passed since
 * the last prompt, asks the user for a review; in the background it sends what analytics is left.
 */
public final class ReviewLifecycleListener implements StartupCallbacks {
    @Override
    public final void onInit(final Context context) {
        final ComponentProvider core = l_2.core;
        core.platform.runSerial(new AppLaunchTask(0, core));
        core.platform.runSerial(new NetworkTask(core, new com.helpshift.util.d_2() {
            @Override
            public void e(Object response) {
                promptIfDue(context, core.config);
            }

            @Override
            public void g(Object error) {
                com.helpshift.util.i_2.logWarn("Config not fetched, periodic review skipped", null, null);
            }
        }, 0));
    }

    @Override
    public final void onRelease(Context context) {
        l_2.core.platform.runSerial(new HolderTask(0, l_2.core));
    }

    /** Opens the review prompt when periodic review is on, the app is not reviewed yet and the interval has passed. */
    public static boolean promptIfDue(Context context, SettingsProvider settings) {
        long now = System.currentTimeMillis();
        long interval = settings.store.getLong("periodicReviewInterval", 0L) * 1000L;
        if (!settings.getBoolean("periodicReviewEnabled") || settings.c.getBoolean("app_reviewed", Boolean.FALSE)
                || now - settings.store.getLong("lastReviewPromptTime", 0L) < interval) {
            return false;
        }
        settings.store.L("lastReviewPromptTime", now);
        Intent intent = new Intent(context, ParentActivity.class);
        intent.putExtra(ParentActivity.REVIEW, true);
        intent.putExtra("rurl", settings.store.getString("reviewUrl", ""));
        intent.putExtra("disableReview", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
