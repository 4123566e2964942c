package app.handler;

import app.conversation.model.Conversation;

/**
 * Takes over what a fetched copy of a conversation says about it into the stored (or shown) one.
 * Its messages are merged apart.
 */
public class ResponseHandler {
    public void mergeConversation(Conversation held, Conversation fetched) {
        held.serverId = fetched.serverId;
        if (fetched.preIssueId != null) {
            held.preIssueId = fetched.preIssueId;
        }
        held.type = fetched.type;
        held.status = fetched.status;
        held.title = fetched.title;
        held.publishId = fetched.publishId;
        held.updatedAt = fetched.updatedAt;
        held.serverTime = fetched.serverTime;
        held.closed = fetched.closed;
        held.reopened = fetched.reopened;
        if (fetched.cursor != null) {
            held.cursor = fetched.cursor;
        }
        if (held.isEnded() && held.endedAt == 0) {
            held.endedAt = System.currentTimeMillis();
        }
    }
}
