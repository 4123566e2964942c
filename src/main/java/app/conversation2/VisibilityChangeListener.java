package app.conversation2;

import java.util.ArrayList;

/**
 * The chat screen: it shows an older page of conversations in front of the current ones.
 */
public interface VisibilityChangeListener {
    void prependConversations(ArrayList conversations, boolean hasMore);
}
