package app.settings;

import androidx.appcompat.app.r_2;

/** The SDK's settings: the install config and the server's config values (store), and the app's flags (c). */
public final class SettingsProvider {
    public final r_2 store;
    public final r_2 c;

    public SettingsProvider(r_2 store) {
        this.store = store;
        this.c = store;
    }

    public final boolean getBoolean(String key) {
        return store.getBoolean(key, Boolean.FALSE);
    }
}
