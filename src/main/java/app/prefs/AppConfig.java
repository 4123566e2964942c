package app.prefs;

/**
 * Values the SDK keeps for itself, such as the gap between the server's clock and the device's.
 */
public interface AppConfig {
    Object get(String key);
}
