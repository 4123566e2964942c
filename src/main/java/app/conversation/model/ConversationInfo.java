package app.conversation.model;

import app.conversation.model2.ConversationStatus;

/**
 * What the chat's list needs of each conversation it shows: its state, publish id and whether its
 * separators and publish id are hidden.
 */
public final class ConversationInfo {
    public final long id;
    public final ConversationStatus status;
    public final String publishId;
    public final boolean hideSeparators;
    public final boolean hidePublishId;

    public ConversationInfo(long id, ConversationStatus status, String publishId, boolean hideSeparators, boolean hidePublishId) {
        this.id = id;
        this.status = status;
        this.publishId = publishId;
        this.hideSeparators = hideSeparators;
        this.hidePublishId = hidePublishId;
    }
}
