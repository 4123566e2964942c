/*
 * Splits fetched messages into updates and additions. Each incoming message is looked up among the
 * held ones by server id. A match takes the incoming data and goes to updatedMessages. Anything
 * else is tied to the conversation's local id and goes to addedMessages. buildChangeSet wraps
 * merge with a fresh change set.
 */
package app.diff;

import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;
import app.merge.MessageChangeSet;

import java.util.List;

/**
 * Sorts fetched messages into ones already held (matched by server id, then updated in place) and
 * new ones (linked to the conversation's row).
 */
public final class MessageChangeSetBuilder {
    public MessageChangeSet buildChangeSet(Conversation conversation, List<MessageRecord> existing, List<MessageRecord> incoming) {
        MessageChangeSet changeSet = new MessageChangeSet();
        merge(conversation, existing, incoming, changeSet);
        return changeSet;
    }

    public static void merge(Conversation conversation, List<MessageRecord> existing, List<MessageRecord> incoming, MessageChangeSet changeSet) {
        for (MessageRecord message : incoming) {
            MessageRecord match = null;
            // A null held list or an incoming message without a server id skips the search, so
            // that message is added as new.
            if (existing != null && message.serverId != null) {
                for (MessageRecord held : existing) {
                    if (message.serverId.equals(held.serverId)) {
                        match = held;
                        break;
                    }
                }
            }
            if (match != null) {
                match.updateFrom(message);
                changeSet.updatedMessages.add(match);
            } else {
                message.conversationId = conversation.localId;
                changeSet.addedMessages.add(message);
            }
        }
    }
}
