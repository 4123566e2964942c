package account;

import androidx.appcompat.app.d_2;

import app.handler.MemoryConversationUpdater;
import app.network.RequestWrapper;
import app.network.SubmitRequest;
import app.settings.SettingsProvider;
import app.storage.ComponentProvider;
import app.ui.util.AppUtils2;
import auth.AuthInfo;
import user.ResponseHandler;

import java.util.HashMap;

/**
 * The SDK's user: this device until the game logs a user in, then that user. The user's ids go
 * with every event the SDK sends.
 */
public final class UserSyncManager {
    public final AuthInfo context;
    public final ComponentProvider component;
    public final SettingsProvider settings;
    public final ResponseHandler user;

    public UserSyncManager(AuthInfo context, ComponentProvider component, SettingsProvider settings, String deviceId) {
        this.context = context;
        this.component = component;
        this.settings = settings;
        this.user = new ResponseHandler(deviceId);
        this.user.userId = settings.store.getString("login_user_id");
        this.user.name = settings.store.getString("login_user_name");
        this.user.email = settings.store.getString("login_user_email");
    }

    public final ResponseHandler getActiveUser() {
        return user;
    }

    /** Makes the game's user the active one; it stays so across restarts. */
    public final synchronized void login(String userId, String name, String email) {
        user.userId = userId;
        user.name = name;
        user.email = email;
        settings.store.L("login_user_id", userId);
        settings.store.L("login_user_name", name);
        settings.store.L("login_user_email", email);
    }

    /** Sends the device's push token, when the game gave one, to "/push-token/". */
    public final void syncPushToken() {
        String token = settings.store.getString("push_token");
        if (AppUtils2.isBlank(token)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(AppUtils2.buildUserInfoMap(user));
        params.put("token", token);
        new RequestWrapper(new MemoryConversationUpdater(new RequestWrapper(new SubmitRequest(context, component, "/push-token/"), 0), component, 3), 1)
                .intercept(new d_2(params));
    }
}
