package app.prefs;

/**
 * Values the SDK keeps for itself, such as the gap between the server's clock and the device's.
 */
public interface AppConfig {
    Object get(String key);

    boolean putAll2(java.util.HashMap map);

    void remove2(String key);

    boolean put2(String key, java.io.Serializable value);

    void clear2();
}
