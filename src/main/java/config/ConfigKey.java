package config;

import android.content.Context;

import app.internal.CompatDelegate;

/** The store of what is known about fetched urls (their ETags and last fetch), over its database delegate. */
public final class ConfigKey {
    public final CompatDelegate delegate;

    public ConfigKey(Context context) {
        this.delegate = new CompatDelegate(context);
    }
}
