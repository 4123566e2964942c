package app.screens;

/** The screens of the support SDK; the one open is kept under "current_open_screen". */
public enum ChatScreen {
    FAQ,
    SEARCH,
    QUESTION,
    NEW_CONVERSATION,
    CONVERSATION,
    CONVERSATION_INFO,
    SCREENSHOT_PREVIEW
}
