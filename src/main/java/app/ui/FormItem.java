package app.ui;

/** Receiver of form actions. */
public interface FormItem {
    /**
     * Handle an action selected by the user.
     */
    void onActionSelected(ActionType action);

    /**
     * Refresh the form content.
     */
    void refresh();
}
