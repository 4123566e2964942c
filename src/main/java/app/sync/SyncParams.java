package app.sync;

import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;

import java.util.function.Predicate;

/**
 * What a conversation sync works for. Kind 10 is the filter of fetched conversations: one the
 * server marks as another author's is not taken. Other kinds carry the chat session (target) the
 * sync belongs to, or the user database (kind 7).
 */
public final class SyncParams implements Predicate<Object> {
    public final int kind;
    public final Object target;

    public SyncParams(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(Object conversation) {
        return ((Conversation) conversation).status != ConversationStatus.AUTHOR_MISMATCH;
    }

    /** The request id of the pre-issue the session is creating, if any. */
    public final String getPendingRequestId() {
        return target instanceof ChatSession ? ((ChatSession) target).pendingRequestId : null;
    }
}
