/*
 * Logs that the app came to the foreground and calls h on the lifecycle callback that
 * StartupManager holds, skipping the call if none was set.
 */
package app.core;

import androidx.appcompat.app.z_2;

import app.startup.StartupManager;

public final class ForegroundTask implements Runnable {
    @Override
    public final void run() {
        com.helpshift.util.i_2.logDebug("Application foreground", null, null);
        z_2 lifecycleCallback = StartupManager.INSTANCE.callback;
        if (lifecycleCallback != null) {
            lifecycleCallback.h();
        }
    }
}
