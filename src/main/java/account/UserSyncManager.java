package account;

import app.network.SubmitRequest;
import app.settings.SettingsProvider;
import app.storage.DownloadComponent;
import app.storage2.UserDatabase;
import app.storage.ComponentProvider;
import app.ui.util.AppUtils2;
import auth.AuthInfo;
import user.ResponseHandler;
import user.InitialSyncState;
import user.User;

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
        this.user.localId = this.user.id = localIdOf(this.user);
    }

    public final ResponseHandler getActiveUser() {
        return user;
    }

    /**
     * Makes the game's user the active one; it stays so across restarts. Each logged-in user has
     * its own row in user_table, whose id its conversations are kept under.
     */
    public final synchronized void login(String userId, String name, String email) {
        user.userId = userId;
        user.name = name;
        user.email = email;
        settings.store.L("login_user_id", userId);
        settings.store.L("login_user_name", name);
        settings.store.L("login_user_email", email);
        user.localId = user.id = localIdOf(user);
    }

    /** The user's row id in user_table, made on the user's first login; 0 for this device's own user. */
    private long localIdOf(ResponseHandler user) {
        if (AppUtils2.isBlank(user.userId)) {
            return 0;
        }
        UserDatabase users = UserDatabase.getInstance(((DownloadComponent) component).context);
        User row = users.queryUser("identifier = ?", new String[]{user.userId}, true);
        if (row == null) {
            row = users.insertUser(new User(null, user.userId, user.email, user.name, user.deviceId, true, false, false, null, false,
                    InitialSyncState.NOT_STARTED), true);
        }
        return row == null || row.id == null ? 0 : row.id;
    }

    /** Sends the device's push token, when the game gave one, to "/push-token/". */
    public final void syncPushToken() {
        String token = settings.store.getString("push_token");
        if (AppUtils2.isBlank(token)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(AppUtils2.buildUserInfoMap(user));
        params.put("token", token);
        SubmitRequest.send(context, component, "/push-token/", params);
    }
}
