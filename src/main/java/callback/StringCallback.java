package callback;

/**
 * Gets a text the SDK hands to the app.
 */
public interface StringCallback {
    void accept(String text);
}
