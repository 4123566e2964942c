package timer;

/**
 * Something shown for a while, such as a message bar: shown when its turn comes, dismissed with
 * the reason.
 */
public interface Listener {
    void show();

    void dismiss(int event);
}
