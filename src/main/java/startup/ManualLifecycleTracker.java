/*
 * Lets the game report foreground through h and background through g. Each change is forwarded
 * once to the StartupCallbacks in the inherited field b. The foreground flag drops repeated
 * reports, and synchronized keeps concurrent calls from both firing.
 */
package startup;

import android.app.Application;

import androidx.appcompat.app.z_2;

import app.startup.StartupCallbacks;

/** Lifecycle tracking by the game: it reports foreground (h) and background (g) itself. */
public final class ManualLifecycleTracker extends z_2 {
    public final Application application;
    private boolean foreground;

    public ManualLifecycleTracker(Application application) {
        this.application = application;
    }

    @Override
    public final synchronized void h() {
        if (!foreground) {
            foreground = true;
            ((StartupCallbacks) b).onInit(application);
        }
    }

    @Override
    public final synchronized void g() {
        if (foreground) {
            foreground = false;
            ((StartupCallbacks) b).onRelease(application);
        }
    }
}
