package app.funnel;

import analytics.AnalyticsManager;
import app.core.ComponentProvider;
import app.core.HolderTask;
import tracking.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Map;

/**
 * The trail of the user's last steps in the SDK (entries, kept for crash reports). Each event also
 * goes to analytics, which sends it at once on the SDK's thread.
 */
public final class FunnelState {
    public ArrayList entries = new ArrayList();
    public final ComponentProvider core;

    public FunnelState(ComponentProvider core) {
        this.core = core;
    }

    public final void a(int type) {
        c(type, null);
    }

    public final void c(int type, Map data) {
        String timestamp;
        synchronized (AnalyticsManager.timestampFormat) {
            timestamp = AnalyticsManager.timestampFormat.format(System.currentTimeMillis() / 1000d);
        }
        AnalyticsEvent event = new AnalyticsEvent(type, data, timestamp);
        synchronized (this) {
            entries.add(event);
            if (entries.size() > 100) {
                entries.remove(0);
            }
        }
        core.analyticsManager.add(event);
        core.platform.runSerial(new HolderTask(0, core));
    }
}
