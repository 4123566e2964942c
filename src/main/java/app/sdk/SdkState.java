package app.sdk;

/** The SDK's state shared by its screens. */
public final class SdkState {
    public static final SdkState instance = new SdkState();

    public final Object preferences = new SdkPreferences();
}
