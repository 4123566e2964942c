package app.conversation.status;

import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.conversation3.MessageRecord;
import app.storage.ComponentProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rules on a conversation's state and on the order of conversations and messages.
 */
public final class ConversationStatusChecker {
    /** A resolution question left unanswered this long is expired. */
    public static final long RESOLUTION_EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static boolean isResolutionRequested(ConversationStatus status) {
        return status == ConversationStatus.RESOLUTION_REQUESTED;
    }

    public static boolean isResolutionExpired(ComponentProvider components, Conversation conversation) {
        return conversation.status == ConversationStatus.RESOLUTION_REQUESTED && conversation.serverTime > 0
                && System.currentTimeMillis() - conversation.serverTime > RESOLUTION_EXPIRY_MILLIS;
    }

    /** An ended conversation has nothing left to sync. */
    public static boolean isSyncStateStale(ComponentProvider components, Conversation conversation) {
        return conversation.isEnded();
    }

    /** An accepted resolution asks for a rating until one was given. */
    public static boolean needsRatingUpdate(Object platform, Conversation conversation) {
        return conversation.status == ConversationStatus.RESOLUTION_ACCEPTED && conversation.ratingState == 0;
    }

    /** Oldest first, by creation time. */
    public static void sortConversations(List<Conversation> conversations) {
        Collections.sort(conversations, Comparator.comparingLong(c -> c.createdAt));
    }

    /** Oldest first, by the time each message was created. */
    public static void sortMessages(List<MessageRecord> messages) {
        Collections.sort(messages, Comparator.comparingLong(m -> m.timestamp));
    }
}
