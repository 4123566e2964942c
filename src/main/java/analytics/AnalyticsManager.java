package analytics;

import androidx.appcompat.app.r_2;

import app.error.AppException;
import app.network.SubmitRequest;
import app.settings.SettingsProvider;
import app.storage.ComponentProvider;
import app.ui.util.AppUtils2;
import auth.AuthInfo;
import tracking.AnalyticsEvent;
import user.ResponseHandler;

import org.json.JSONArray;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects analytics events and sends them to the server's "/events/" with the user's ids. What
 * could not be sent is kept as unsent app launch events (at most 1000) and sent with the next batch.
 */
public final class AnalyticsManager {
    public static final DecimalFormat timestampFormat = new DecimalFormat("0.000");

    /** The key-value store the unsent events are kept in. */
    public static final class Storage {
        public final r_2 kvStore;

        Storage(r_2 kvStore) {
            this.kvStore = kvStore;
        }
    }

    public final SettingsProvider sdkConfig;
    public final Storage storage;
    public final List<AnalyticsEvent> events = new ArrayList<>();
    public final AuthInfo platform;
    public final ComponentProvider component;

    public AnalyticsManager(SettingsProvider sdkConfig, r_2 kvStore, AuthInfo platform, ComponentProvider component) {
        this.sdkConfig = sdkConfig;
        this.storage = new Storage(kvStore);
        this.platform = platform;
        this.component = component;
    }

    public final synchronized void add(AnalyticsEvent event) {
        events.add(event);
    }

    /** Records an event of the given type with its data, at the current time. */
    public final void pushEvent(int type, java.util.Map data) {
        String timestamp;
        synchronized (timestampFormat) {
            timestamp = timestampFormat.format(System.currentTimeMillis() / 1000.0);
        }
        add(new AnalyticsEvent(type, data, timestamp));
    }

    /** Sends the collected events and the unsent ones; on failure they are kept as unsent. */
    public final void sendEvents(ResponseHandler user) {
        ArrayList<AnalyticsEvent> batch;
        synchronized (this) {
            batch = new ArrayList<>(events);
            events.clear();
        }
        Object unsent = storage.kvStore.getSerializable("unsent_app_launch_analytics_events");
        if (unsent != null) {
            for (AnalyticsEvent event : (ArrayList<AnalyticsEvent>) unsent) {
                if (!batch.contains(event)) {
                    batch.add(0, event);
                }
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        try {
            JSONArray json = new JSONArray();
            for (AnalyticsEvent event : batch) {
                json.put(event.toJson());
            }
            HashMap<String, String> params = new HashMap<>(AppUtils2.buildUserInfoMap(user));
            params.put("e", json.toString());
            SubmitRequest.send(platform, component, "/events/", params);
            storage.kvStore.setSerializable("unsent_app_launch_analytics_events", null);
            sdkConfig.store.L("lastSuccessfulAppLaunchEventTime", System.currentTimeMillis());
        } catch (Exception e) {
            com.helpshift.util.i_2.logWarn("Sending analytics events failed, kept for later", null, null);
            ArrayList<AnalyticsEvent> keep = new ArrayList<>(batch.subList(Math.max(0, batch.size() - 1000), batch.size()));
            storage.kvStore.setSerializable("unsent_app_launch_analytics_events", keep);
        }
    }
}
