/*
 * Provides device-level facts to the support code: a permission check, the app's display name and
 * a device id. The id is cached in a field after the first call. It is mirrored between the r_2
 * preferences and a FaqListFragment session store, so either store can restore it.
 */
package app.storage;

import android.content.Context;

import androidx.appcompat.app.r_2;

import app.ui.util.AppUtils2;

import com.helpshift.util.i_2;
import com.helpshift.util.q_2;

import java.util.UUID;

public final class SupportEnvironment {
    public final Context context;
    public r_2 preferences;
    public FaqListFragment sessionStore;
    public String deviceId;
    public String storedValue;

    public SupportEnvironment(Context context, r_2 preferences, FaqListFragment sessionStore) {
        this.context = context;
        this.preferences = preferences;
        this.sessionStore = sessionStore;
    }

    public final int checkPermission(String permission) {
        boolean declared = true;
        // When q_2.h accepts the permission the result is 1. Otherwise the manifest decides: 3
        // when the permission is declared, and 2 when it is not declared, the list is null or the
        // lookup throws.
        if (q_2.h(this.context, permission)) {
            return 1;
        }
        Context appContext = this.context;
        try {
            // 4096 = PackageManager.GET_PERMISSIONS
            String[] requestedPermissions = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 4096).requestedPermissions;
            if (requestedPermissions != null) {
                boolean found = false;
                for (int i = 0; i < requestedPermissions.length; i++) {
                    if (requestedPermissions[i].equals(permission)) {
                        found = true;
                    }
                }
                if (!found) {
                    declared = false;
                }
            } else {
                declared = false;
            }
        } catch (Exception e) {
            i_2.logDebug("Error checking permission in Manifest : ", e, null);
            declared = false;
        }
        if (declared) {
            return 3;
        }
        return 2;
    }

    public final String getAppName() {
        Context appContext = this.context;
        String label = null;
        try {
            label = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        } catch (Exception e) {
            i_2.logDebug("Error getting application name", e, null);
        }
        // The label falls back to "Support" when reading it throws.
        return label == null ? "Support" : label;
    }

    public final String getDeviceId() {
        String cached = this.deviceId;
        // Only the first call touches the stores; later calls return the cached id.
        if (cached != null) {
            return cached;
        }

        // Get id from support preferences
        this.deviceId = preferences.E("key_support_device_id");
        // Preferences are checked first. A value found only in the session store is copied into
        // preferences, and a value from preferences is copied into the session store.
        if (AppUtils2.isBlank(this.deviceId)) {
            // Get id from support session store
            this.deviceId = (String) this.sessionStore.get("key_support_device_id");
            if (!AppUtils2.isBlank(this.deviceId)) {
                r_2 prefs = this.preferences;
                prefs.L("key_support_device_id", this.deviceId);
            }
        } else {
            FaqListFragment store = this.sessionStore;
            store.put("key_support_device_id", this.deviceId);
        }

        // Generate a new id and save it in both places
        if (AppUtils2.isBlank(this.deviceId)) {
            // This runs only when both stores gave a blank value, so the returned id is never
            // blank.
            this.deviceId = UUID.randomUUID().toString();
            r_2 prefs2 = this.preferences;
            prefs2.L("key_support_device_id", this.deviceId);
            FaqListFragment store2 = this.sessionStore;
            store2.put("key_support_device_id", this.deviceId);
        }

        return this.deviceId;
    }
}
