package app.core;

import androidx.appcompat.app.d_2;
import androidx.appcompat.app.r_2;

import account.UserSyncManager;
import analytics.AnalyticsManager;
import app.conversation.manager.ChatSession;
import app.funnel.FunnelState;
import app.handler.MemoryConversationUpdater;
import app.helpshift.UriListener;
import app.http.HttpResponse;
import app.network.FetchRequest;
import app.network.RequestWrapper;
import app.settings.SettingsProvider;
import app.storage.DownloadComponent;
import app.sync.SyncDispatcher;
import auth.AuthInfo;

import com.google.android.material.internal.b0_2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import scheduler.TaskScheduler;

/**
 * The SDK's core, built once by InitTask: the settings (config), the analytics funnel, the
 * platform, the user, the analytics and the chat session of the active user.
 */
public final class ComponentProvider {
    public final DownloadComponent component;
    public final SettingsProvider config;
    public final FunnelState funnel;
    public final AuthInfo platform;
    public final UserSyncManager userManager;
    public final AnalyticsManager analyticsManager;
    public final TaskScheduler scheduler = new TaskScheduler();
    /** The game's listener for session and authentication events. */
    public UriListener delegate;
    private ChatSession session;

    public ComponentProvider(DownloadComponent component) {
        this.component = component;
        this.config = new SettingsProvider(new r_2(component.context, 22));
        SyncDispatcher dispatcher = new SyncDispatcher(scheduler, component, new b0_2(new app.backoff.BackoffState(new app.backoff.BackoffConfig())));
        this.platform = new AuthInfo(this.config, dispatcher);
        this.userManager = new UserSyncManager(platform, component, this.config, component.deviceInfo.getDeviceId());
        this.analyticsManager = new AnalyticsManager(this.config, component.preferences, platform, component);
        this.platform.analytics = this.analyticsManager;
        this.funnel = new FunnelState(this);
    }

    /** The chat session of the active user, made on first use. */
    public final synchronized ChatSession getChatSession() {
        if (session == null) {
            session = new ChatSession(component, platform, userManager.getActiveUser(), scheduler);
            session.register(platform.taskManager);
        }
        return session;
    }

    public final ComponentProvider getFetcher() {
        return this;
    }

    /**
     * Fetches the server's config for this app ("/config/") into the settings. The status is the
     * HTTP status, or -1 when the request failed.
     */
    public final androidx.core.util.Pair fetch() {
        try {
            HttpResponse response = new RequestWrapper(new MemoryConversationUpdater(new RequestWrapper(new FetchRequest("/config/", platform, component, 0), 0), component, 3), 1)
                    .intercept(new d_2(new HashMap<String, String>()));
            JSONObject values = new JSONObject(response.body);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                if (!(value instanceof java.io.Serializable)) {
                    continue;
                }
                config.store.L(key, value instanceof Integer ? Long.valueOf((Integer) value) : (java.io.Serializable) value);
            }
            return new androidx.core.util.Pair(response.status, values);
        } catch (Exception e) {
            com.helpshift.util.i_2.logWarn("Config fetch failed", e, null);
            return new androidx.core.util.Pair(-1, null);
        }
    }
}
