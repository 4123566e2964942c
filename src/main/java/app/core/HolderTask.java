/*
 * Runs one of two jobs chosen by type: type 0 sends the queued analytics events for the active
 * user, and any other type has an EventWatcher handle its pending value.
 */
package app.core;

import analytics.AnalyticsManager;
import events.EventWatcher;
import app.core2.BaseTask;

public final class HolderTask extends BaseTask {
    public final int type;
    public final Object target;

    @Override
    public final void execute() {
        switch (this.type) {
            case 0:
                ComponentProvider componentProvider = (ComponentProvider) this.target;
                AnalyticsManager analyticsSyncManager = componentProvider.analyticsManager;
                // With no analytics manager yet, case 0 does nothing.
                if (analyticsSyncManager != null) {
                    analyticsSyncManager.sendEvents(componentProvider.userManager.getActiveUser());
                    return;
                }
                return;
            default:
                EventWatcher watcher = (EventWatcher) this.target;
                watcher.handle(watcher.pending);
                return;
        }
    }

    public HolderTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
