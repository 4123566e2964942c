package app.function;

/**
 * Gets a value when it is ready.
 */
public interface ValueCallback {
    void onValue(Object value);
}
