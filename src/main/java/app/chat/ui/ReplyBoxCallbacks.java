package app.chat.ui;

import app.chat.ui2.ChatCallbacks;

/**
 * Adds nothing to ChatCallbacks. restoreAccessibility expects a ChatSessionImpl.
 */
public interface ReplyBoxCallbacks extends ChatCallbacks {
}
