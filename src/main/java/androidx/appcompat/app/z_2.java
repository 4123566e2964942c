package androidx.appcompat.app;

/**
 * The base of the app lifecycle trackers, which get the app's background (g) and foreground (h)
 * events and tell their listener (b).
 */
public abstract class z_2 {
    public Object b;

    /** The app went to the background. */
    public void g() {
    }

    /** The app came to the foreground. */
    public void h() {
    }
}
