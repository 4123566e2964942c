/*
 * Conversation merging, pending-request lookup, dependency ordering and on-screen timeouts, each
 * driven by an instance whose four untyped fields take different roles depending on which
 * constructor built it. The int constructor with mode 1 (as used by getInstance) builds a lock and
 * a main-looper Handler. The timer methods then treat pending as the current DelayedTask and extra
 * as the queued one: scheduleTimeout posts a delayed message keyed by the task, pauseTimer and
 * cancelTask remove it, resumeTimer posts it again, and flushPending promotes the queued task to
 * current. Any other mode builds a node-to-edges map for visit's dependency sort. The
 * four-argument constructor feeds mergeConversations, which matches server conversations against
 * stored ones and then hands everything to saveConversations. The list/SyncParams constructor
 * builds the lookup maps that findIssueById reads.
 */
package app.conversation.match;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import auth.AuthInfo;
import app.conversation.status.ConversationStatusChecker;
import com.helpshift.util.b_2;
import com.helpshift.util.c_2;
import com.helpshift.util.q_2;
import androidx.core.util.Pair;
import app.core.ConfigValues;
import dbresult.DbResult;
import app.merge.RequestIdType;
import app.conversation3.MessageRecord;
import app.conversation.model.Conversation;
import download.ResendRequest;
import download.ResponseSink;
import app.conversation.registry.ConversationRegistry;
import app.merge.MessageChangeSet;
import network.RequestParams2;
import user.ResponseHandler;
import source.RequestSource;
import source.SourceCallback;
import app.conversation.model2.ConversationStatus;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;
import app.storage.DownloadManager;
import app.sync.SyncParams;
import timer.DelayedTask;
import timer.Listener;
import timer.MessageCallback;
import timer.Request2;
import app.ui.util.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import androidx.collection.SimpleArrayMap;

public final class IssueManager
implements RequestSource {
    /**
     * Untyped slot whose meaning depends on the constructor: a lock, a pool, a DownloadComponent,
     * a name, a preIssueId map or a request id string; each method casts it to what it expects, so
     * a cast to the wrong type throws ClassCastException.
     */
    public Object store;
    public Object handler;
    public Object pending;
    public Object extra;
    /**
     * Created on the first getInstance call, in timer mode 1; getInstance does no locking.
     */
    public static IssueManager instance;

    /**
     * Mode 1 builds timer state; every other value builds the graph state used by visit.
     */
    public IssueManager(int mode) {
        if (mode != 1) {
            this.store = new androidx.core.util.Pools.SimplePool(10);
            // Maps a node to the list of nodes it depends on; visit reads it and recurses over
            // each list.
            this.handler = new SimpleArrayMap();
            this.pending = new ArrayList();
            this.extra = new HashSet();
            return;
        }
        // Serves only as the monitor that pauseTimer and resumeTimer lock on.
        this.store = new Object();
        // Posted messages carry the DelayedTask as their object, so
        // removeCallbacksAndMessages(task) cancels only that task's timeout.
        this.handler = new Handler(Looper.getMainLooper(), new MessageCallback(this));
    }

    @Override
    public final String getId() {
        // Valid only when store holds a String, as set through the four-argument constructor;
        // sendRequest uses the same value as the request id.
        return (String)this.store;
    }

    /**
     * Depth-first post-order sort: a node is appended only after every node in its edge list, so
     * dependencies come before dependents; with A->[B] and B->[C], visit(A) adds C, then B, then
     * A. A node already in result is skipped, so shared dependencies appear once; visiting holds
     * the current recursion path, and meeting a node on it again means a cycle.
     */
    public final void visit(Object node, ArrayList result, HashSet visiting) {
        if (result.contains(node)) {
            return;
        }
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList edges = (ArrayList)((SimpleArrayMap)this.handler).get(node);
        if (edges != null) {
            int size = edges.size();
            int index = 0;
            while (index < size) {
                Object edge = edges.get(index);
                this.visit(edge, result, visiting);
                ++index;
            }
        }
        // Leaving the path before adding lets another branch that reaches this node find it in
        // result instead of reporting a false cycle.
        visiting.remove(node);
        result.add(node);
    }

    public static IssueManager getInstance() {
        if (instance == null) {
            instance = new IssueManager(1);
        }
        return instance;
    }

    /**
     * Identity comparison against the current task's referenced listener; a null argument, no
     * current task or a cleared reference all give false.
     */
    public final boolean isCurrentListener(Listener listener) {
        DelayedTask delayedTask = (DelayedTask)this.pending;
        if (delayedTask != null && listener != null && delayedTask.listenerRef.get() == listener) {
            return true;
        }
        return false;
    }

    /**
     * Same check as isCurrentListener, but against the queued task held in extra.
     */
    public final boolean isCurrentRequest(Request2 request2) {
        DelayedTask delayedTask = (DelayedTask)this.extra;
        if (delayedTask != null && request2 != null && delayedTask.listenerRef.get() == request2) {
            return true;
        }
        return false;
    }

    /**
     * Loads the user's stored conversations, indexes them, and matches each incoming conversation
     * by serverId first, then by preIssueId. A matched conversation gets the remote fields copied
     * onto the stored object, and its messages are merged into a per-conversation
     * MessageChangeSet. An unmatched one is normalised and collected as new. Duplicates among the
     * new ones are then folded, and all results go to saveConversations.
     */
    public final void mergeConversations(List list) {
        if (q_2.e(list)) {
            return;
        }
        HashSet updated = new HashSet();
        HashMap batches = new HashMap();
        HashSet added = new HashSet();
        if (list.size() > 1) {
            ConversationStatusChecker.sortConversations(list);
        }
        List<Conversation> stored = (List)((DownloadComponent)this.store).getFileStore().getConversations(((ResponseHandler)this.pending).localId).data;
        ArrayList newConversations = new ArrayList();
        HashMap byServerId = new HashMap();
        HashMap byPreIssueId = new HashMap();
        // A stored conversation that has a serverId is indexed only by serverId, so an incoming
        // entry carrying only the matching preIssueId will not find it.
        for (Conversation conversation : stored) {
            if (!AppUtils2.isBlank(conversation.serverId)) {
                byServerId.put(conversation.serverId, conversation);
                continue;
            }
            if (AppUtils2.isBlank(conversation.preIssueId)) continue;
            byPreIssueId.put(conversation.preIssueId, conversation);
        }
        for (Conversation conversation : (List<Conversation>)list) {
            String serverId = conversation.serverId;
            String preIssueId = conversation.preIssueId;
            Conversation local = null;
            // Each incoming conversation is stamped with the current user's localId, whether it
            // matches or not.
            conversation.userLocalId = ((ResponseHandler)this.pending).localId;
            if (byServerId.containsKey(serverId)) {
                local = (Conversation)byServerId.get(serverId);
            } else if (byPreIssueId.containsKey(preIssueId)) {
                local = (Conversation)byPreIssueId.get(preIssueId);
            }
            if (local != null) {
                local.userLocalId = ((ResponseHandler)this.pending).localId;
                MessageChangeSet batch;
                // Reusing an existing batch lets two incoming entries that match the same stored
                // conversation add to one change set instead of replacing the first.
                if (batches.containsKey(local.localId)) {
                    batch = (MessageChangeSet)batches.get(local.localId);
                } else {
                    batch = new MessageChangeSet();
                }
                // For an incoming pre-issue, fields are copied only when the stored one is still a
                // pre-issue; if it already became an issue, only messages are merged, and only
                // when the incoming list is non-empty.
                if (conversation.isPreissue()) {
                    if (local.isPreissue()) {
                        ConversationRegistry registry = (ConversationRegistry)this.extra;
                        ConversationStatus conversationStatus = conversation.status;
                        // Settle the remote state before it is copied onto the stored pre-issue
                        int ordinal = conversationStatus.ordinal();
                        // Ordinal 4 becomes RESOLUTION_ACCEPTED; ordinal 7 becomes
                        // COMPLETED_ISSUE_CREATED and also takes the serverId; every other status
                        // passes through unchanged.
                        if (ordinal != 4) {
                            if (ordinal == 7) {
                                conversationStatus = ConversationStatus.COMPLETED_ISSUE_CREATED;
                                local.serverId = conversation.serverId;
                            }
                        } else {
                            conversationStatus = ConversationStatus.RESOLUTION_ACCEPTED;
                        }
                        String cursor = conversation.cursor;
                        // A null remote cursor leaves the stored cursor in place.
                        if (cursor != null) {
                            local.cursor = cursor;
                        }
                        local.preIssueId = conversation.preIssueId;
                        local.serverId = conversation.serverId;
                        local.title = conversation.title;
                        local.type = conversation.type;
                        local.createdAt = conversation.createdAt;
                        local.updatedAt = conversation.updatedAt;
                        local.serverTime = conversation.serverTime;
                        local.publishId = conversation.publishId;
                        local.status = conversationStatus;
                        registry.mergeMessages(local, false, conversation.messages, batch);
                    } else if (!q_2.e(conversation.messages)) {
                        ((ConversationRegistry)this.extra).mergeMessages(local, false, conversation.messages, batch);
                    }
                } else {
                    // For issues, closed overrides every status. Unless the conversation was
                    // reopened, a remote RESOLUTION_REQUESTED does not undo a stored accepted,
                    // rejected or expired resolution. Example: stored RESOLUTION_ACCEPTED with
                    // remote RESOLUTION_REQUESTED and reopened false keeps RESOLUTION_ACCEPTED.
                    ConversationRegistry registry = (ConversationRegistry)this.extra;
                    ConversationStatus conversationStatus = conversation.status;
                    ConversationStatus localStatus = local.status;
                    boolean closed = conversation.closed;
                    if (closed) {
                        conversationStatus = ConversationStatus.CLOSED;
                    } else if (!conversation.reopened && conversationStatus == ConversationStatus.RESOLUTION_REQUESTED && (localStatus == ConversationStatus.RESOLUTION_ACCEPTED || localStatus == ConversationStatus.RESOLUTION_REJECTED || localStatus == ConversationStatus.RESOLUTION_EXPIRED)) {
                        conversationStatus = localStatus;
                    }
                    String cursor = conversation.cursor;
                    if (cursor != null) {
                        local.cursor = cursor;
                    }
                    local.serverId = conversation.serverId;
                    local.preIssueId = conversation.preIssueId;
                    local.title = conversation.title;
                    local.type = conversation.type;
                    local.createdAt = conversation.createdAt;
                    local.updatedAt = conversation.updatedAt;
                    local.serverTime = conversation.serverTime;
                    local.autoResolve = conversation.autoResolve;
                    local.ratingText = conversation.ratingText;
                    local.ratingScore = conversation.ratingScore;
                    local.publishId = conversation.publishId;
                    local.status = conversationStatus;
                    local.reopened = conversation.reopened;
                    local.closed = closed;
                    // Only a remote ratingState of 3 is copied; otherwise the stored value stays,
                    // except that it is set to 4 when needsRatingUpdate approves.
                    int ratingState = conversation.ratingState;
                    if (ratingState != 3) {
                        if (ConversationStatusChecker.needsRatingUpdate(registry.platform, local)) {
                            local.ratingState = 4;
                        }
                    } else {
                        local.ratingState = ratingState;
                    }
                    registry.mergeMessages(local, false, conversation.messages, batch);
                }
                updated.add(local);
                batches.put(local.localId, batch);
                continue;
            }
            // Unmatched pre-issues get the current time as receivedAt, and a pending resolution
            // request counts as accepted.
            if (conversation.isPreissue()) {
                conversation.receivedAt = System.currentTimeMillis();
                if (conversation.status == ConversationStatus.RESOLUTION_REQUESTED) {
                    conversation.status = ConversationStatus.RESOLUTION_ACCEPTED;
                }
            }
            ConversationStatus conversationStatus = conversation.status;
            ConversationStatus accepted = ConversationStatus.RESOLUTION_ACCEPTED;
            // These four statuses mark the conversation inactive; the status is read after the
            // pre-issue conversion above.
            if (conversationStatus == accepted || conversationStatus == ConversationStatus.RESOLUTION_REJECTED || conversationStatus == ConversationStatus.REJECTED || conversationStatus == ConversationStatus.ARCHIVED) {
                conversation.inactive = true;
            }
            // An auto-resolving conversation still awaiting resolution is accepted and made
            // inactive; the closed check below runs last, so CLOSED wins.
            if (conversationStatus != null && conversation.autoResolve && conversationStatus == ConversationStatus.RESOLUTION_REQUESTED) {
                conversation.inactive = true;
                conversation.status = accepted;
            }
            if (conversation.closed) {
                conversation.inactive = true;
                conversation.status = ConversationStatus.CLOSED;
            }
            newConversations.add(conversation);
        }
        // Scans from the end. For each issue it looks back for the nearest earlier entry with the
        // same non-blank preIssueId and serverId, appends that entry's messages, removes it and
        // stops. Example: [A(p1,s1), B(p1,s1)] leaves [B] holding A's messages. The snapshot keeps
        // the indexes stable while entries are removed.
        if (newConversations.size() > 1) {
            // Fold earlier duplicates of the same issue into the later entry
            ArrayList snapshot = new ArrayList(newConversations);
            int index = snapshot.size() - 1;
            while (index >= 0) {
                Conversation conversation = (Conversation)snapshot.get(index);
                if (!conversation.isPreissue()) {
                    int earlier = index - 1;
                    while (earlier >= 0) {
                        Conversation duplicate = (Conversation)snapshot.get(earlier);
                        if (!AppUtils2.isBlank(conversation.preIssueId) && conversation.preIssueId.equals(duplicate.preIssueId) && conversation.serverId.equals(duplicate.serverId)) {
                            conversation.messages.addAll(duplicate.messages);
                            int position = newConversations.size() - 1;
                            // Searches by identity from the end, because equal-looking
                            // conversations could otherwise remove the wrong entry.
                            while (position >= 0 && newConversations.get(position) != duplicate) {
                                --position;
                            }
                            if (position >= 0) {
                                newConversations.remove(position);
                            }
                            break;
                        }
                        --earlier;
                    }
                }
                --index;
            }
        }
        added.addAll(newConversations);
        this.saveConversations(updated, added, batches);
    }

    /**
     * Stamps the user's localId on every conversation in both sets and writes the updated
     * conversations. It then inserts the new messages from their batches and updates the changed
     * ones, and finally inserts the added conversations. Batches are read only for updated
     * conversations, so when updated is empty no message is written.
     */
    public final void saveConversations(HashSet updated, HashSet added, HashMap batches) {
        Iterator iterator = updated.iterator();
        while (iterator.hasNext()) {
            ((Conversation)iterator.next()).userLocalId = ((ResponseHandler)this.pending).localId;
        }
        Iterator addedIterator = added.iterator();
        while (addedIterator.hasNext()) {
            ((Conversation)addedIterator.next()).userLocalId = ((ResponseHandler)this.pending).localId;
        }
        ConversationDao conversationDao = ((DownloadComponent)this.store).getFileStore();
        ArrayList list = new ArrayList(updated);
        if (list.size() != 0) {
            conversationDao.database.updateConversations(list);
            ArrayList newMessages = new ArrayList();
            ArrayList updatedMessages = new ArrayList();
            for (Conversation conversation : (ArrayList<Conversation>)list) {
                // An updated conversation without a batch contributes no messages.
                if (!batches.containsKey(conversation.localId)) continue;
                MessageChangeSet batch = (MessageChangeSet)batches.get(conversation.localId);
                newMessages.addAll(batch.addedMessages);
                updatedMessages.addAll(batch.updatedMessages);
            }
            // The returned id list is read by index, parallel to newMessages, so the two lists
            // must keep the same order and length.
            DbResult dbResult = conversationDao.database.insertMessages(newMessages);
            int index = 0;
            while (index < newMessages.size()) {
                long id = (Long)((List)dbResult.data).get(index);
                // An id of -1 leaves the message's localId as it was.
                if (id != -1L) {
                    ((MessageRecord)newMessages.get(index)).localId = id;
                }
                ++index;
            }
            conversationDao.database.updateMessages(updatedMessages);
        }
        ((DownloadComponent)this.store).getFileStore().insertConversations(new ArrayList(added));
    }

    /**
     * Stores the four collaborators unchanged; which methods work depends on the types passed in.
     */
    public IssueManager(Object store, Object handler, Object pending, Object extra) {
        this.store = store;
        this.handler = handler;
        this.pending = pending;
        this.extra = extra;
    }

    /**
     * Both fields stay null unless both values pass. A name passes when it is null or empty, or
     * has no surrounding whitespace and at most 750 chars; " x" fails. An email passes when it is
     * null or empty, or is untrimmed, at most 256 chars and matches the pattern. The pattern is
     * compiled once into a static field.
     */
    public IssueManager(String name, String email) {
        boolean emailValid = false;
        this.store = null;
        this.handler = null;
        boolean nameValid;
        if (name != null && name.length() != 0) {
            String trimmed = name.trim();
            nameValid = name.length() == trimmed.length() && name.length() <= 750;
        } else {
            nameValid = true;
        }
        if (nameValid) {
            if (email != null && email.length() != 0) {
                String trimmed = email.trim();
                if (email.length() == trimmed.length() && email.length() <= 256) {
                    if (b_2.emailPattern == null) {
                        // Local part of 1–64 chars with an optional +suffix, then @, a domain of
                        // up to 246 chars, a dot and a 2–8 char suffix, case-insensitive.
                        b_2.emailPattern = Pattern.compile("(?i)^[\\p{L}\\p{N}\\p{M}\\p{S}\\p{Po}A-Z0-9._%'-]{1,64}(\\+.*)?@[\\p{L}\\p{M}\\p{N}\\p{S}A-Z0-9'.-]{1,246}\\.[\\p{L}\\p{M}\\p{N}\\p{S}A-Z]{2,8}[^\\s]*$");
                    }
                    emailValid = b_2.emailPattern.matcher(email).matches();
                }
            } else {
                emailValid = true;
            }
            if (emailValid) {
                this.store = name;
                this.handler = email;
            }
        }
    }

    /**
     * After sorting, conversations with a serverId are indexed in handler, those with only a
     * preIssueId in store, and those with neither are skipped; a later entry with the same key
     * replaces an earlier one. An empty list returns before the request id is read, leaving
     * pending null.
     */
    public IssueManager(List list, SyncParams syncParams) {
        this.store = new HashMap();
        this.handler = new HashMap();
        this.extra = syncParams;
        if (q_2.e(list)) {
            return;
        }
        ConversationStatusChecker.sortConversations(list);
        for (Conversation conversation : (List<Conversation>)list) {
            Map map;
            String key;
            if (!AppUtils2.isBlank(conversation.serverId)) {
                map = (Map)this.handler;
                key = conversation.serverId;
            } else {
                if (AppUtils2.isBlank(conversation.preIssueId)) continue;
                map = (Map)this.store;
                key = conversation.preIssueId;
            }
            map.put(key, conversation);
        }
        String requestId = ((SyncParams)this.extra).getPendingRequestId();
        if (requestId != null) {
            // A pending request id is paired with the last conversation in sorted order.
            Conversation conversation = (Conversation)list.get(list.size() - 1);
            this.pending = new Pair<>(requestId, conversation);
        }
    }

    @Override
    public final void sendRequest(int attempt, boolean force, c_2 callback) {
        ResendRequest resendRequest = new ResendRequest((String)this.store, null, true);
        ResponseSink responseSink = (ResponseSink)this.handler;
        RequestParams2 requestParams2 = new RequestParams2((AuthInfo)this.pending, (ComponentProvider)this.extra);
        SourceCallback sourceCallback = new SourceCallback(callback, attempt);
        ((DownloadManager)responseSink).enqueue(resendRequest, 2, requestParams2, sourceCallback);
    }

    public final ConfigValues createLoader() {
        return new ConfigValues(this);
    }

    /**
     * Acts only while the listener is still reachable: it cancels that task's timeout and
     * dismisses it with event. With a cleared reference it returns false and leaves any posted
     * message in place.
     */
    public final boolean cancelTask(DelayedTask delayedTask, int event) {
        Listener listener = delayedTask.listenerRef.get();
        if (listener != null) {
            ((Handler)this.handler).removeCallbacksAndMessages((Object)delayedTask);
            listener.dismiss(event);
            return true;
        }
        return false;
    }

    /**
     * Checks serverId, then preIssueId, then the pending request id, and returns the kind of match
     * with the conversation; it returns null when none applies, including when requestId is blank.
     */
    public final Pair findIssueById(Conversation conversation) {
        String serverId = conversation.serverId;
        String preIssueId = conversation.preIssueId;
        String requestId = conversation.requestId;
        if (((Map)this.handler).containsKey(serverId)) {
            Conversation match = (Conversation)((Map)this.handler).get(serverId);
            return new Pair<>(RequestIdType.SERVER_ID, match);
        }
        if (((Map)this.store).containsKey(preIssueId)) {
            Conversation match = (Conversation)((Map)this.store).get(preIssueId);
            return new Pair<>(RequestIdType.PREISSUE_ID, match);
        }
        if (!AppUtils2.isBlank(requestId)) {
            Pair pendingRequest = (Pair)this.pending;
            if (pendingRequest != null && ((String)pendingRequest.first).equals(requestId)) {
                Conversation match = (Conversation)((Pair)this.pending).second;
                return new Pair<>(RequestIdType.PREISSUE_REQUEST_ID, match);
            }
        }
        return null;
    }

    /**
     * Removing the message discards the remaining time; resumeTimer later posts the task's full
     * delay again.
     */
    public final void pauseTimer(Listener listener) {
        Object lock = this.store;
        synchronized (lock) {
            if (this.isCurrentListener(listener) && !((DelayedTask)this.pending).paused) {
                ((DelayedTask)this.pending).paused = true;
                ((Handler)this.handler).removeCallbacksAndMessages((Object)this.pending);
            }
        }
    }

    public final void resumeTimer(Listener listener) {
        Object lock = this.store;
        synchronized (lock) {
            if (this.isCurrentListener(listener) && ((DelayedTask)this.pending).paused) {
                ((DelayedTask)this.pending).paused = false;
                this.scheduleTimeout((DelayedTask)this.pending);
            }
        }
    }

    /**
     * A positive delay is used as given, in milliseconds; for example, a delay of 0 becomes 2750.
     * Existing messages for the task are removed first, so at most one timeout per task is
     * pending.
     */
    public final void scheduleTimeout(DelayedTask delayedTask) {
        int delay = delayedTask.delay;
        // -2 never times out; other non-positive values use the short (-1) or long default
        if (delay == -2) {
            return;
        }
        if (delay <= 0) {
            delay = delay == -1 ? 1500 : 2750;
        }
        ((Handler)this.handler).removeCallbacksAndMessages((Object)delayedTask);
        Message message = Message.obtain((Handler)this.handler, 0, (Object)delayedTask);
        ((Handler)this.handler).sendMessageDelayed(message, (long)delay);
    }

    /**
     * Moves the queued task into the current slot and shows it; if its listener is gone, the
     * current slot is cleared instead. No timeout is scheduled here.
     */
    public final void flushPending() {
        DelayedTask delayedTask = (DelayedTask)this.extra;
        if (delayedTask != null) {
            this.pending = delayedTask;
            this.extra = null;
            Listener listener = delayedTask.listenerRef.get();
            if (listener != null) {
                listener.show();
            } else {
                this.pending = null;
            }
        }
    }
}
