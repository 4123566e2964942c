package androidx.appcompat.app;

/**
 * A value that tells its listener b when it changes (d), and the base of the app lifecycle
 * trackers, which get the app's background (g) and foreground (h) events.
 */
public abstract class z_2 {
    public Object b;
    public Object current;

    /** The app went to the background. */
    public void g() {
    }

    /** The app came to the foreground. */
    public void h() {
    }

    /** Tells the listener that the value changed; subclasses that have one override this. */
    public void d(Object changed) {
    }

    /** The current value's text, or null. */
    public String k() {
        return this.current instanceof app.conversation.model2.Entry ? ((app.conversation.model2.Entry) this.current).text : null;
    }
}
