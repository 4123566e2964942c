package app.conversation.model2;

/**
 * A conversation's state. The ordinals are stored and compared by number: ConversationSync hides
 * the finished states 5, 8, 9, 10, 12 and 13, and IssueManager settles a pre-issue from 4 and 7.
 */
public enum ConversationStatus {
    UNKNOWN,
    NEW,
    NEW_FOR_AGENT,
    AGENT_REPLIED,
    RESOLUTION_REQUESTED,
    RESOLUTION_ACCEPTED,
    RESOLUTION_REJECTED,
    COMPLETED_ISSUE_CREATED,
    REJECTED,
    ARCHIVED,
    CLOSED,
    WAITING_FOR_AGENT,
    RESOLUTION_EXPIRED,
    AUTHOR_MISMATCH
}
