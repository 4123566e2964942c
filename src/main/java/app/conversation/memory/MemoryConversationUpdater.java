package app.conversation.memory;

import app.handler.ResponseHandler;

/**
 * Merges a synced conversation into the copy the open chat screen shows.
 */
public final class MemoryConversationUpdater extends ResponseHandler {
}
