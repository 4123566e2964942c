/*
 * Runs one of four jobs picked by type against an untyped target, which each case casts to the
 * class it expects. Type 0 records an app-launch analytics event and then either sends the queued
 * events or persists the new event for a later send. Type 1 syncs the push token under the
 * manager's lock, and type 2 copies loaded conversations into the conversation store. Any other
 * type tells the host delegate read from the target that something updated.
 */
package app.core;

import androidx.appcompat.widget.k2_2;

import com.helpshift.util.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import user.ResponseHandler;
import account.UserSyncManager;
import analytics.AnalyticsManager;
import conversation.ConversationController;
import delegate.HostDelegate;
import app.error.AppException;
import app.conversation.model.Conversation;
import app.core2.BaseTask;
import app.sync.TaskType;
import tracking.AnalyticsEvent;

public final class AppLaunchTask extends BaseTask {
    /**
     * Selects the case in execute; every value other than 0, 1 and 2 reaches the default branch.
     */
    public final int type;
    /**
     * Cast separately in each case, so a target of the wrong class for its type fails with
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void execute() {
        switch (type) {
            case 0: {
                ComponentProvider serviceContainer = (ComponentProvider) target;
                AnalyticsManager syncManager = serviceContainer.analyticsManager;
                ResponseHandler responseHandler = serviceContainer.userManager.getActiveUser();
                // When the config flag disableAppLaunchEvent is set, case 0 does nothing at all.
                if (!syncManager.sdkConfig.getBoolean("disableAppLaunchEvent")) {
                    // The persisted unsent events are merged into the in-memory list only when
                    // q_2.e accepts that list, so events saved by the else branch below can join
                    // this send.
                    if (q_2.e(syncManager.events)) {
                        Object events = syncManager.storage.kvStore.getSerializable("unsent_app_launch_analytics_events");
                        if (events == null) {
                            events = new ArrayList();
                        }
                        List<AnalyticsEvent> unsentEvents = (ArrayList<AnalyticsEvent>) events;
                        syncManager.events.addAll(unsentEvents);
                    }
                    UUID.randomUUID().toString();
                    //timestamp in sec
                    double currentTimeStamp = (double) System.currentTimeMillis() / 1000d;
                    String timestamp;
                    // timestampFormat is shared static state, so formatting is done while holding
                    // its lock.
                    synchronized (AnalyticsManager.timestampFormat) {
                        timestamp = AnalyticsManager.timestampFormat.format(currentTimeStamp);
                    }
                    AnalyticsEvent eventDM = new AnalyticsEvent(1, null, timestamp);
                    syncManager.events.add(eventDM);
                    // Math.abs keeps the gap non-negative even if the stored time is ahead of the
                    // clock; with nothing stored, the default 0 makes the gap the whole epoch
                    // time.
                    long timeSinceLastAppLaunch = Math.abs(System.currentTimeMillis() - syncManager.sdkConfig.store.getLong("lastSuccessfulAppLaunchEventTime", 0L));
                    // A missing interval reads as 0, and every gap is at least 0, so in that case
                    // each launch counts as due.
                    long syncInterval = syncManager.sdkConfig.store.getLong("periodicSyncAppLaunchEventInterval", 0L);
                    boolean isPeriodicSyncInterval = timeSinceLastAppLaunch >= syncInterval;

                    long lastSuccessfulAppLaunchEventTime = syncManager.sdkConfig.store.getLong("lastSuccessfulAppLaunchEventTime", 0L);
                    long currentTime = System.currentTimeMillis();
                    // Integer division buckets both times into UTC days; for example 86,399,999 ms
                    // and 86,400,000 ms fall in days 0 and 1, so the first launch after UTC
                    // midnight sends.
                    boolean isDailySync = lastSuccessfulAppLaunchEventTime / 86400000L != currentTime / 86400000L;

                    // Defaults to true, so the events are sent unless the store says otherwise.
                    boolean isAppLaunchActiveSync = syncManager.sdkConfig.store.getBoolean("activelySyncAppLaunchEvent", Boolean.TRUE);
                    // Any one of the three conditions sends all queued events for the active user;
                    // otherwise the new event is only written to storage.
                    if (isAppLaunchActiveSync || isPeriodicSyncInterval || isDailySync) {
                        syncManager.sendEvents(responseHandler);
                    } else {
                        Object savedEvents = syncManager.storage.kvStore.getSerializable("unsent_app_launch_analytics_events");
                        if (savedEvents == null) {
                            savedEvents = new ArrayList();
                        }
                        List<AnalyticsEvent> events2 = (ArrayList<AnalyticsEvent>) savedEvents;
                        // The persisted backlog is capped: once it holds 1000 events, the new
                        // event is not written to storage.
                        if (events2.size() < 1000) {
                            // A fresh copy with the new event is written back, rather than the
                            // list read from storage.
                            List<AnalyticsEvent> storedEvents = new ArrayList<AnalyticsEvent>(events2);
                            storedEvents.add(eventDM);
                            syncManager.storage.kvStore.setSerializable("unsent_app_launch_analytics_events", (ArrayList<AnalyticsEvent>) storedEvents);
                        }
                    }
                }
                return;
            }
            case 1: {
                UserSyncManager netbox = (UserSyncManager) target;
                // Locking on the manager serializes this push-token sync with other code that
                // locks the same instance.
                synchronized (netbox) {
                    try {
                        netbox.syncPushToken();
                    } catch (AppException e) {
                        // On failure the push-token task is queued again with the error code, and
                        // the exception is then rethrown to the caller.
                        netbox.context.taskManager.enqueue(TaskType.PUSH_TOKEN, e.getCode());
                        throw e;
                    }
                }
                return;
            }
            case 2: {
                ConversationController callback = (ConversationController) target;
                // Loads the conversations stored for the controller's user, looked up by local id.
                List<Conversation> conversations = (List<Conversation>) callback.conversationLoader.loadConversations(callback.user.localId).conversations;
                for (Conversation conversation : conversations) {
                    // Each conversation is stamped with the user's local id before it is stored.
                    conversation.userLocalId = ((ConversationController) target).user.localId;
                    // Acts as an upsert: update is tried first, and insert runs only when update
                    // returns false.
                    if (!((ConversationController) target).conversationManager.update(conversation)) {
                        ((ConversationController) target).conversationManager.insert(conversation);
                    }
                }
                return;
            }
            default:
                // The default case notifies the HostDelegate read from the target's b_4 field.
                k2_2 controller = (k2_2) target;
                ((HostDelegate) controller.b_4).notifyUpdated();
                return;
        }
    }

    public AppLaunchTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
