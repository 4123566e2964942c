/*
 * Holds one conversation: its identifiers, status, flags, rating data, a metadata map and an
 * ordered message list. The copy constructor, which a() uses, copies metadata values and messages
 * through their own a() and shares every other reference. setLastUpdated stamps one id onto the
 * conversation and its messages. setMessages replaces the list and can settle a pending resolution
 * request from the latest reply. update reacts to a changed message by writing it back into the
 * list and notifying the presenter attached to that list.
 */
package app.conversation.model;

import app.conversation.data.ConversationSnapshot;
import app.conversation.data.RequestData;
import app.conversation.model2.ConversationStatus;
import app.conversation.status.ConversationStatusChecker;
import app.conversation2.ActionHandler;
import app.conversation2.ConversationPresenter;
import app.conversation2.MessageTimeline;
import app.conversation3.ConfirmationAcceptedMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.MessageRecord;
import app.conversation3.NoticeMessage;
import app.conversation3.SystemMessage;
import app.store.BackgroundTask;

import com.helpshift.util.e_2;
import com.helpshift.util.j_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public final class Conversation implements Observer, RequestData, e_2 {
    public long createdAt;
    /**
     * Starts empty, so a conversation built with the field-taking constructor can be iterated at
     * once; the copy constructor leaves it null when the source list is null.
     */
    public j_2<MessageRecord> messages = new j_2<>();
    /**
     * Each value must implement e_2, because the copy constructor casts every value and calls a()
     * on it.
     */
    public final HashMap metadata;
    public String title;
    public String body;
    public ConversationStatus status;
    public List<String> attachmentIds;
    public String token;
    public String scope;
    public String author;
    public String reference;
    public String subject;
    public Long lastUpdated;
    public Long localId;
    /**
     * Starts at 1 unless a copy overwrites it.
     */
    public int state = 1;
    public String username;
    public String groupId;
    public String groupName;
    public boolean archived;
    public boolean readOnly;
    public int priority;
    public String ownerName;
    public boolean pinned;
    public String type;
    public String source;
    public boolean visible;
    public boolean locked;
    public boolean hidden;
    public ConversationSnapshot listener;
    public boolean synced;
    public Long lastTime;
    public Long firstTime;
    public long startTime;
    public long endTime;
    public boolean expanded;
    public boolean flagged;
    public boolean deleted;
    public String serverId;
    public String preIssueId;
    public String publishId;
    public String externalId;
    public String requestId;
    public String uniqueKey;
    public String cursor;
    public String updatedAt;
    public long serverTime;
    public long receivedAt;
    public long endedAt;
    public long userLocalId;
    public boolean closed;
    public boolean reopened;
    public boolean autoResolve;
    public boolean inactive;
    public boolean forceHidden;
    public String ratingText;
    public int ratingScore;
    public int ratingState;
    public int syncState;
    /** The smart intent tree, the path of intent names and the query that started the conversation. */
    public String quaraToTreeId;
    public java.util.ArrayList quaraToPath;
    public String quaraToQuery;

    /**
     * Most fields, including attachmentIds, listener and quaraToPath, are copied by reference, so
     * the copy and the source share those objects.
     */
    public Conversation(Conversation other) {
        this.lastUpdated = other.lastUpdated;
        this.title = other.title;
        this.body = other.body;
        this.author = other.author;
        this.localId = other.localId;
        this.status = other.status;
        this.type = other.type;
        this.reference = other.reference;
        this.attachmentIds = other.attachmentIds;
        this.token = other.token;
        this.scope = other.scope;
        this.username = other.username;
        this.groupId = other.groupId;
        this.groupName = other.groupName;
        this.archived = other.archived;
        this.readOnly = other.readOnly;
        this.state = other.state;
        this.priority = other.priority;
        this.ownerName = other.ownerName;
        this.pinned = other.pinned;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.source = other.source;
        this.visible = other.visible;
        this.locked = other.locked;
        this.deleted = other.deleted;
        this.subject = other.subject;
        this.createdAt = other.createdAt;
        this.hidden = other.hidden;
        this.listener = other.listener;
        this.synced = other.synced;
        // Metadata is copied entry by entry: keys are reused, each value is replaced by its own
        // a() copy, and a null source map stays null.
        Map otherMetadata = other.metadata;
        j_2<MessageRecord> copiedMessages = null;
        HashMap copiedMetadata;
        if (otherMetadata == null) {
            copiedMetadata = null;
        } else {
            copiedMetadata = new HashMap();
            Iterator entries = otherMetadata.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                copiedMetadata.put(entry.getKey(), (e_2) ((e_2) entry.getValue()).a());
            }
        }

        this.metadata = copiedMetadata;
        this.firstTime = other.firstTime;
        this.lastTime = other.lastTime;
        // Each message is copied through a() into a fresh list, so changes to the copy's messages
        // do not reach the source; a null source list gives a null list here.
        j_2<MessageRecord> otherMessages = other.messages;
        if (otherMessages != null) {
            copiedMessages = new j_2<>();

            for (Iterator<MessageRecord> iterator = otherMessages.iterator(); iterator.hasNext(); ) {
                e_2 message = (e_2) iterator.next();
                copiedMessages.add((MessageRecord) message.a());
            }
        }

        this.messages = copiedMessages;
        this.flagged = other.flagged;
        this.expanded = other.expanded;
        this.serverId = other.serverId;
        this.preIssueId = other.preIssueId;
        this.publishId = other.publishId;
        this.externalId = other.externalId;
        this.requestId = other.requestId;
        this.uniqueKey = other.uniqueKey;
        this.cursor = other.cursor;
        this.updatedAt = other.updatedAt;
        this.serverTime = other.serverTime;
        this.receivedAt = other.receivedAt;
        this.endedAt = other.endedAt;
        this.userLocalId = other.userLocalId;
        this.closed = other.closed;
        this.reopened = other.reopened;
        this.autoResolve = other.autoResolve;
        this.inactive = other.inactive;
        this.forceHidden = other.forceHidden;
        this.ratingText = other.ratingText;
        this.ratingScore = other.ratingScore;
        this.ratingState = other.ratingState;
        this.syncState = other.syncState;
        this.quaraToTreeId = other.quaraToTreeId;
        this.quaraToPath = other.quaraToPath;
        this.quaraToQuery = other.quaraToQuery;
    }

    @Override
    public final Object a() {
        return new Conversation(this);
    }

    public final boolean isPreissue() {
        return "preissue".equals(this.type);
    }

    /**
     * Takes the row id the conversation was stored under and links every current message to it.
     */
    public final void setLastUpdated(long time) {
        // Both ids take the same value, and it is assigned before the loop so each message's
        // conversationId gets the new id; messages must be non-null or the loop throws.
        this.lastUpdated = time;
        this.localId = time;
        Iterator<MessageRecord> iterator = this.messages.iterator();

        while (iterator.hasNext()) {
            MessageRecord message = iterator.next();
            message.conversationId = this.lastUpdated;
        }

    }

    /**
     * A conversation has ended once it reaches one of the finished states that ConversationSync
     * hides.
     */
    public final boolean isEnded() {
        // The result depends on the declaration order of ConversationStatus because the switch
        // uses ordinal(); reordering or inserting constants changes which statuses count as ended,
        // and a null status throws.
        switch (this.status.ordinal()) {
            case 5: case 8: case 9: case 10: case 12: case 13:
                return true;
            default:
                return false;
        }
    }

    public final boolean isResolutionRequested() {
        return ConversationStatusChecker.isResolutionRequested(this.status);
    }

    /**
     * Replaces the message list, and only while the status is RESOLUTION_REQUESTED and the list is
     * non-empty may move the status to RESOLUTION_ACCEPTED or RESOLUTION_REJECTED.
     */
    public final void setMessages(List<MessageRecord> list) {
        j_2<MessageRecord> newMessages = new j_2<>(list);
        this.messages = newMessages;
        if (this.status == ConversationStatus.RESOLUTION_REQUESTED && newMessages.size() > 0) {
            int index = this.messages.size() - 1;

            // The latest message that is neither a system nor a notice message answers the resolution request
            MessageRecord message;
            // Example: for [reply, ConfirmationAccepted, System] the scan skips index 2, stops at
            // index 1 and gives RESOLUTION_ACCEPTED. If every message is a System or Notice
            // message, the loop runs out holding index 0, which matches neither confirmation type.
            for (message = null; index >= 0; --index) {
                message = this.messages.get(index);
                if (!(message instanceof SystemMessage) && !(message instanceof NoticeMessage)) {
                    break;
                }
            }

            // Any other kind of latest reply leaves the status at RESOLUTION_REQUESTED.
            if (message instanceof ConfirmationAcceptedMessage) {
                this.status = ConversationStatus.RESOLUTION_ACCEPTED;
            } else if (message instanceof ConfirmationRejectedMessage) {
                this.status = ConversationStatus.RESOLUTION_REJECTED;
            }
        }

    }

    /**
     * metadata starts as an empty map and messages as the empty field default; fields not passed
     * in keep Java defaults, and state keeps 1.
     */
    public Conversation(Long localId, ConversationStatus status, String subject, long createdAt, String username, String groupId, String groupName, String type, String reference) {
        this.localId = localId;
        this.subject = subject;
        this.createdAt = createdAt;
        this.username = username;
        this.groupId = groupId;
        this.groupName = groupName;
        this.status = status;
        this.type = type;
        this.reference = reference;
        this.metadata = new HashMap<>();
    }

    /**
     * Only MessageRecord observables are handled; the changed message is written back at its own
     * position in messages, found through indexOf.
     */
    @Override
    public final void update(Observable observable, Object data) {
        if (observable instanceof MessageRecord) {
            MessageRecord message = (MessageRecord) observable;
            int index = this.messages.indexOf(message);
            j_2<MessageRecord> messageList = this.messages;
            // The presenter work runs only when set returned a previous element and the list's a
            // field holds a handler, which is cast to ConversationPresenter.
            if (messageList.set(index, message) != null) {
                ActionHandler handler = messageList.a;
                if (handler != null) {
                    ConversationPresenter presenter = (ConversationPresenter) handler;
                    com.helpshift.util.i_2.logDebug("update called : " + message, null, null);
                    // The send state is refreshed first; then a BackgroundTask is queued on the
                    // timeline's taskRunner only for a message whose needsRefresh() is true, and a
                    // null messageManager skips the queueing.
                    presenter.updateSendState();
                    MessageTimeline timeline = presenter.messageManager;
                    if (timeline != null && message != null && message.needsRefresh()) {
                        timeline.taskRunner.submit(new BackgroundTask(timeline, message, 8));
                    }
                }
            }
        }

    }
}
