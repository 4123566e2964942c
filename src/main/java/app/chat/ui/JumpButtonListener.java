package app.chat.ui;

/**
 * What the chat screen does as its message list scrolls: load older messages at the top, and show
 * the jump-to-latest button while the last message is out of view.
 */
public interface JumpButtonListener {
    void onScrolledToTop();

    void onScrolledToBottom();

    void onScrolledUp();
}
