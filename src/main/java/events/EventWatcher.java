/*
 * Moves a batch of analytics events into the analytics manager and then sends them for the user
 * fixed at construction. The whole call holds this object's lock.
 */
package events;

import analytics.AnalyticsManager;
import tracking.AnalyticsEvent;
import user.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/** Analytics events that wait until the user is known, then go out together. */
public final class EventWatcher {
    public final List<AnalyticsEvent> pending = new ArrayList<>();
    public final AnalyticsManager analytics;
    public final ResponseHandler user;

    public EventWatcher(AnalyticsManager analytics, ResponseHandler user) {
        this.analytics = analytics;
        this.user = user;
    }

    public final synchronized void handle(List<AnalyticsEvent> events) {
        for (AnalyticsEvent event : events) {
            analytics.add(event);
        }
        // Empties the caller's list, so the same events are not added again if the list is handed
        // in once more.
        events.clear();
        // Sending happens even when the list was empty.
        analytics.sendEvents(user);
    }
}
