package app.chat.ui;

import app.chat.ui2.ChatHost;

/**
 * Adds nothing to ChatHost. restoreAccessibility expects a ChatSessionImpl.
 */
public interface ReplyBoxCallbacks extends ChatHost {
}
