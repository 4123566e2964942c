package app.sdk;

/** The SDK's display preferences: whether screen changes animate. */
public final class SdkPreferences {
    public boolean animationsDisabled;
}
