package app.merge;

import app.conversation3.MessageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation that a sync adds and the stored ones it updates.
 */
public final class MessageChangeSet {
    public final List<MessageRecord> addedMessages = new ArrayList<>();
    public final List<MessageRecord> updatedMessages = new ArrayList<>();
}
