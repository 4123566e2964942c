package app.ui;

/** Action that can be passed to a {@link FormItem}. */
public enum ActionType {
    /**
     * Declaration order fixes each constant's ordinal value.
     */
    START_NEW_CONVERSATION,
    SCREENSHOT_ATTACHMENT
}
