/*
 * Runs one of two jobs: type 0 logs that the app went to the background and calls g on
 * StartupManager's lifecycle callback when one is set; any other type calls FlowArguments.refresh.
 */
package app.core;

import androidx.appcompat.app.z_2;

import flow.FlowArguments;
import app.startup.StartupManager;

public final class LifecycleTask implements Runnable {
    public final int type;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                com.helpshift.util.i_2.logDebug("Application background", null, null);
                z_2 lifecycleCallback = StartupManager.INSTANCE.callback;
                if (lifecycleCallback != null) {
                    lifecycleCallback.g();
                }
                return;
            default:
                FlowArguments.refresh();
                return;
        }
    }

    public LifecycleTask(int type) {
        this.type = type;
    }
}
