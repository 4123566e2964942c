package app.callback;

/**
 * Holds the callback that a later result goes to.
 */
public final class CallbackHolder {
    public Object callback;

    public CallbackHolder(Object callback) {
        this.callback = callback;
    }
}
