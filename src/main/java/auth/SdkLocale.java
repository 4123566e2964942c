package auth;

import app.settings.SettingsProvider;

import java.util.Locale;

/** The language the game set for the SDK ("sdk-language"), or the device's when none is set. */
public final class SdkLocale {
    public final SettingsProvider settings;

    public SdkLocale(SettingsProvider settings) {
        this.settings = settings;
    }

    /** The language the game set, or "" when none. */
    public final String getSdkLanguage() {
        return settings.store.getString("sdk-language", "");
    }

    public final String getLanguage() {
        return getSdkLanguage();
    }

    public final Locale getLocale() {
        String language = getSdkLanguage();
        return language.isEmpty() ? Locale.getDefault() : new Locale(language);
    }
}
