package app.conversation.base;

import app.conversation3.MessageRecord;
import app.storage.ConversationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads pages of stored conversations with their messages. moreMessagesAvailable stays true until
 * a page comes back empty.
 */
public abstract class MessageLoader {
    public final Object source;
    public boolean moreMessagesAvailable = true;

    public MessageLoader(ConversationDao source) {
        this.source = source;
    }

    public abstract List loadMessages(String dateCutoff, long limit, String atMessageId);

    public final List load(String dateCutoff, long limit, String atMessageId) {
        return loadMessages(dateCutoff, limit, atMessageId);
    }

    /**
     * The last limit messages before the one with the given server or local id; all of them when
     * the id is blank or not found.
     */
    public final List<MessageRecord> limitMessages(String atMessageId, long limit, List<MessageRecord> messages) {
        List<MessageRecord> before = new ArrayList<>();
        for (MessageRecord message : messages) {
            if (atMessageId != null && (atMessageId.equals(message.serverId) || atMessageId.equals(String.valueOf(message.localId)))) {
                break;
            }
            before.add(message);
        }
        if (before.size() == messages.size()) {
            before = new ArrayList<>(messages);
        }
        return before.size() > limit ? new ArrayList<>(before.subList(before.size() - (int) limit, before.size())) : before;
    }
}
