package app.listeners;

/** Hears the reply box being taken away. */
public interface DismissListener {
    void onDismiss();
}
