package config;

import android.content.Context;

import app.internal.CompatDelegate;

/**
 * The record of fetched urls (their ETag and when they were last fetched), kept by delegate.
 */
public final class ConfigKey {
    public final CompatDelegate delegate;

    public ConfigKey(Context context) {
        this.delegate = new CompatDelegate(context);
    }
}
