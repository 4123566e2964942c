package app.conversation.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.conversation.ConversationSync;
import app.conversation.data.ConversationSnapshot;
import app.conversation.load.ChronologicalLoader;
import app.conversation.load.ConversationSession;
import app.conversation.load.FallbackMessageLoader;
import app.conversation.load.MessageLoaderBase;
import app.conversation.memory.MemoryConversationUpdater;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.conversation3.MessageRecord;
import app.conversation3.TextMessage;
import app.controller.PreIssueCallback;
import app.diff.MessageChangeSetBuilder;
import app.merge.MessageChangeSet;
import app.time.TimeUtils;
import app.conversation.registry.ConversationRegistry;
import app.conversationdm.ConversationPoller;
import app.conversation2.ConversationPresenter;
import app.error.AppException;
import app.error.CommonErrorCode;
import app.error.ConversationSyncException;
import app.listener.ConversationListener;
import app.network.BaseNetwork;
import app.network.NetworkWrapper;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;
import app.storage.DownloadManager;
import app.storage.IssueParser;
import app.sync.SyncDispatcher;
import app.sync.SyncParams;
import app.sync.TaskType;
import app.ui.util.AppUtils2;

import auth.AuthInfo;

import com.google.android.material.internal.b0_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scheduler.TaskScheduler;

import user.ResponseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The conversations of the active user: it keeps them in the database, syncs them with the
 * server (TaskType.CONVERSATION), holds the session of the open chat screen and shows push
 * notifications for them.
 */
public final class ChatSession {
    public static final int NOTIFICATION_ID = 1;

    public final Context context;
    public final DownloadComponent component;
    public final AuthInfo authInfo;
    public final ResponseHandler user;
    public final ConversationDao conversationDao;
    public final ConversationRegistry registry;
    public final SyncParams syncParams;
    public final ConversationSync conversationSync;
    public final b0_2 notificationStore;
    public b0_2 draftStore;
    public final TaskScheduler dispatcher;
    public AtomicReference<com.helpshift.util.d_2<Integer, Integer>> countListener;
    public WeakReference listenerRef;
    public boolean inProgress;
    public String pendingRequestId;
    public ConversationListener conversationListener;
    public ConversationListener screenListener;
    public ConversationSnapshot snapshot;
    public String prefillText;
    public int prefillSource;
    /** Syncs the conversations of the open chat while it shows. */
    public final ConversationPoller poller;
    /** The person's images from the server whose rows have asked for their file (once each; a tap asks again). */
    public final java.util.Set<String> askedDownloads = new java.util.HashSet<>();

    public ChatSession(DownloadComponent component, AuthInfo authInfo, ResponseHandler user, TaskScheduler dispatcher) {
        this.context = component.context;
        this.component = component;
        this.authInfo = authInfo;
        this.user = user;
        this.dispatcher = dispatcher;
        this.conversationDao = component.getFileStore();
        this.notificationStore = component.getSharedCache();
        this.draftStore = this.notificationStore;
        this.registry = new ConversationRegistry(component, authInfo);
        this.registry.user = user;
        this.registry.session = this;
        this.syncParams = new SyncParams(0, this);
        this.conversationSync = new ConversationSync(authInfo, component, new MemoryConversationUpdater(), syncParams, registry);
        this.poller = new ConversationPoller(authInfo);
    }

    /** Syncs the conversations when SyncDispatcher runs TaskType.CONVERSATION. */
    public final void register(SyncDispatcher syncDispatcher) {
        syncDispatcher.register(TaskType.CONVERSATION, type -> fetchConversations());
    }

    /**
     * Fetches the conversations changed since the last fetch and merges them into the database
     * and the open screen.
     */
    public final void fetchConversations() {
        resendPending();
        HashMap<String, String> params = AppUtils2.buildUserInfoMap(user);
        String cursor = ((androidx.appcompat.app.r_2) component.preferences).E("conversations_cursor_" + user.localId);
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        NetworkWrapper request = new NetworkWrapper(new NetworkWrapper(new BaseNetwork(authInfo, component, "/conversations/updates/"), 0), 1);
        String body = request.makeRequest(new androidx.appcompat.app.d_2(params)).body;
        try {
            JSONObject root = new JSONObject(body);
            JSONArray issues = root.getJSONArray("issues");
            List<Conversation> conversations = new ArrayList<>();
            for (int i = 0; i < issues.length(); i++) {
                conversations.add(IssueParser.parse(issues.getJSONObject(i).toString()));
            }
            conversationSync.syncConversations(conversations, false);
            // A chat opened while nothing was stored shows, as when opened again, what the sync stored.
            ConversationSnapshot open = snapshot;
            if (open != null && !conversations.isEmpty() && open.getPreIssue() == null && screenListener instanceof ConversationPresenter) {
                List<Conversation> page = open.loader.loader.load(null, open.loader.pageSize, null);
                if (!page.isEmpty()) {
                    ConversationPresenter screen = (ConversationPresenter) screenListener;
                    page.forEach(registry::prepareMessages);
                    synchronized (open) {
                        open.conversations.clear();
                        open.conversations.addAll(page);
                    }
                    open.loader.loader.moreMessagesAvailable = true;
                    // The list is built first, so the footer of an ended conversation joins it.
                    authInfo.runOnUi(() -> {
                        screen.loadConversation();
                        screen.refreshConversation();
                        screen.updateAttachImageButtonVisibility();
                    });
                }
            }
            ((androidx.appcompat.app.r_2) component.preferences).L("conversations_cursor_" + user.localId, root.optString("cursor", cursor));
        } catch (JSONException | ConversationSyncException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Exception while merging conversation updates");
        }
    }

    /** Sends again the person's texts that could not be sent before, oldest first. */
    public final void resendPending() {
        for (Conversation conversation : conversationDao.getConversations(user.localId).data) {
            // the first message of a conversation not on the server yet goes with its pre-issue
            if (conversation.preIssueId == null && conversation.serverId == null) {
                continue;
            }
            for (MessageRecord message : conversationDao.getMessagesForConversation(conversation.localId).data) {
                if (message instanceof TextMessage && message.canResend() && ((TextMessage) message).sendState == 1) {
                    message.bind(authInfo, component);
                    ((TextMessage) message).sendMessage(user, conversation);
                }
            }
        }
    }

    /**
     * Opens the session of the chat screen on the stored conversations: their last page of
     * messages, with the history loader for the older ones.
     */
    public final synchronized ConversationSnapshot open(Long conversationId) {
        ConversationSession session = new ConversationSession(component, authInfo, user, registry);
        MessageLoaderBase loader = conversationId == null ? new FallbackMessageLoader(component, user, session)
                : new ChronologicalLoader(component, user, conversationId, session);
        List<Conversation> page = loader.loader.load(null, loader.pageSize, null);
        loader.markExhaustedIfEmpty(page);
        snapshot = new ConversationSnapshot(loader, page);
        snapshot.poller = poller;
        registry.snapshot = snapshot;
        if (snapshot.getActiveConversation() != null) {
            clearNotifications(snapshot.getActiveConversation());
        }
        return snapshot;
    }

    public final ConversationSnapshot getSnapshot() {
        return snapshot;
    }

    public final synchronized void close() {
        snapshot = null;
        registry.snapshot = null;
        screenListener = null;
    }

    /** The number of push notifications waiting for the active user's conversations. */
    public final Integer current() {
        int count = 0;
        String stored = ((androidx.appcompat.app.r_2) notificationStore.b).E("push_notification_data");
        try {
            JSONObject all = new JSONObject(stored == null || stored.isEmpty() ? "{}" : stored);
            for (Conversation conversation : conversationDao.getConversations(user.localId).data) {
                JSONObject entry = conversation.author == null ? null : all.optJSONObject(conversation.author);
                count += entry == null ? 0 : entry.optInt("notification_count");
            }
        } catch (JSONException e) {
            // a broken store counts as no notifications
        }
        return count;
    }

    /** No notification is shown for a conversation that is open on the screen. */
    public final boolean shouldNotify(Conversation conversation) {
        ConversationSnapshot open = snapshot;
        return open == null || open.getConversation(conversation.localId) == null;
    }

    public final void showNotification(Long conversationId, String conversationKey, int count, String title, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("support_chat", "Support", NotificationManager.IMPORTANCE_DEFAULT));
        // A tap opens the support chat, as the review prompt's feedback does.
        Intent open = new Intent(context, com.helpshift.support.activities.ParentActivity.class).putExtra("support_mode", 1);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "support_chat")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(context.getResources().getQuantityString(com.helpshift.R.plurals.hs__notification_content_title, count, count))
                .setNumber(count)
                .setAutoCancel(true)
                .setSilent(silent);
        builder.setContentIntent(android.app.PendingIntent.getActivity(context, 0, open, android.app.PendingIntent.FLAG_IMMUTABLE));
        manager.notify(conversationKey, NOTIFICATION_ID, builder.build());
    }

    /** A conversation of the active user that is not on the server yet. */
    public final Conversation createLocalConversation() {
        long now = System.currentTimeMillis();
        Conversation conversation = new Conversation(null, ConversationStatus.NEW, TimeUtils.format(now), now, null, null, null, "preissue", null);
        conversation.userLocalId = user.localId;
        return conversation;
    }

    /**
     * Starts the conversation on the server with the person's first message (and the greeting that
     * the chat showed), then stores it with the messages the server holds. A first message stored
     * before, not sent yet, takes the server's id instead of being stored twice.
     */
    public final void createPreIssue(Conversation conversation, String greeting, String message, List<String> intentIds, PreIssueCallback callback) {
        inProgress = true;
        pendingRequestId = UUID.randomUUID().toString();
        try {
            HashMap<String, String> params = AppUtils2.buildUserInfoMap(user);
            params.put("message", message);
            params.put("request_id", pendingRequestId);
            if (greeting != null) {
                params.put("greeting", greeting);
            }
            if (intentIds != null) {
                params.put("intent_ids", new JSONArray(intentIds).toString());
            }
            NetworkWrapper request = new NetworkWrapper(new NetworkWrapper(new BaseNetwork(authInfo, component, "/preissues/"), 0), 1);
            Conversation created = IssueParser.parse(request.makeRequest(new androidx.appcompat.app.d_2(params)).body);
            conversation.preIssueId = created.preIssueId;
            conversation.type = created.type;
            conversation.status = created.status;
            conversation.publishId = created.publishId;
            conversation.updatedAt = created.updatedAt;
            conversation.userLocalId = user.localId;
            List<Conversation> one = new ArrayList<>();
            one.add(conversation);
            if (conversation.localId == null) {
                conversation.messages.addAll(created.messages);
                conversationDao.insertConversations(one);
            } else {
                List<MessageRecord> held = conversationDao.getMessagesForConversation(conversation.localId).data;
                // the stored copy and the one the chat shows both take the server's id and the sent state
                List<MessageRecord> copies = new ArrayList<>(held);
                copies.addAll(conversation.messages);
                for (MessageRecord sent : created.messages) {
                    for (MessageRecord unsent : copies) {
                        if (unsent.serverId == null && !unsent.isAdminMessage && unsent.text.equals(sent.text)) {
                            unsent.serverId = sent.serverId;
                            if (unsent instanceof TextMessage) {
                                ((TextMessage) unsent).sendState = 4;
                            }
                        }
                    }
                }
                MessageChangeSet changes = new MessageChangeSet();
                MessageChangeSetBuilder.merge(conversation, held, created.messages, changes);
                conversationDao.database.updateConversations(one);
                conversationDao.saveMessages(changes.addedMessages);
                conversationDao.saveMessages(changes.updatedMessages);
            }
            if (callback != null) {
                callback.onPreIssueCreated(conversation.localId);
            }
        } catch (AppException e) {
            if (callback != null) {
                callback.onPreIssueFailed(e);
            }
        } finally {
            pendingRequestId = null;
            inProgress = false;
        }
    }

    /** The active conversation: the one the chat screen shows, else the latest stored one, or null. */
    public final Conversation o() {
        ConversationSnapshot open = snapshot;
        if (open != null) {
            return open.getActiveConversation();
        }
        List<Conversation> stored = conversationDao.getConversations(user.localId).data;
        return stored == null || stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    /** Removes the push notification of a conversation that is being shown, and what was counted for it. */
    public final void clearNotifications(Conversation conversation) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(conversation.author, NOTIFICATION_ID);
        androidx.appcompat.app.r_2 store = (androidx.appcompat.app.r_2) notificationStore.b;
        String stored = store.E("push_notification_data");
        try {
            JSONObject all = new JSONObject(stored == null || stored.isEmpty() ? "{}" : stored);
            all.remove(conversation.author);
            store.L("push_notification_data", all.toString());
        } catch (JSONException e) {
            // a broken store is left as it is
        }
    }

    /** The reply the person is writing in the chat, kept until it is sent. */
    public final String getReplyDraft() {
        return draftStore == null ? null : ((androidx.appcompat.app.r_2) draftStore.b).E("reply_draft_" + user.localId);
    }

    public final void saveReplyDraft(String text) {
        if (draftStore != null) {
            ((androidx.appcompat.app.r_2) draftStore.b).L("reply_draft_" + user.localId, text);
        }
    }

    /** The open chat's conversations take their messages again as the database holds them. */
    public final synchronized void invalidate() {
        if (snapshot != null) {
            for (Conversation conversation : snapshot.getConversations()) {
                if (conversation.localId != null) {
                    conversation.setMessages(conversationDao.getMessagesForConversation(conversation.localId).data);
                    registry.prepareMessages(conversation);
                }
            }
        }
    }

    public final String getPrefillText() {
        return prefillText;
    }

    /**
     * Keeps the new-conversation form's description draft with its source (0 none, 1 typed,
     * 2 configured, 3 given by the game) and the time now, as System.nanoTime.
     */
    public final void updatePrefillText(int source, String text) {
        this.prefillSource = source;
        synchronized (draftStore) {
            app.model3.MessageDraft draft = draftStore.c(user.localId);
            draft.body = text;
            draft.level = source;
            draft.timestamp = System.nanoTime();
            ((localdb.ConversationDatabase) draftStore.a).saveDraft(draft.build());
        }
    }

    /** Keeps the name the person gave in the form. */
    public final void saveName(String name) {
        synchronized (draftStore) {
            app.model3.MessageDraft draft = draftStore.c(user.localId);
            draft.subject = name;
            ((localdb.ConversationDatabase) draftStore.a).saveDraft(draft.build());
        }
    }

    /** Keeps the e-mail the person gave in the form. */
    public final void saveEmail(String email) {
        synchronized (draftStore) {
            app.model3.MessageDraft draft = draftStore.c(user.localId);
            draft.author = email;
            ((localdb.ConversationDatabase) draftStore.a).saveDraft(draft.build());
        }
    }

    /**
     * Starts a conversation from the new-conversation form: the description is its first message,
     * the name and e-mail go with the user. A failure is thrown.
     */
    public final Conversation createConversation(String message, String name, String email) {
        if (!AppUtils2.isBlank(name)) {
            user.name = name;
        }
        if (!AppUtils2.isBlank(email)) {
            user.email = email;
        }
        Conversation conversation = createLocalConversation();
        Exception[] failure = new Exception[1];
        createPreIssue(conversation, null, message, null, new PreIssueCallback() {
            @Override
            public void onPreIssueCreated(long conversationId) {
            }

            @Override
            public void onPreIssueFailed(Exception exception) {
                failure[0] = exception;
            }
        });
        if (failure[0] != null) {
            throw (RuntimeException) failure[0];
        }
        return conversation;
    }

    public final DownloadManager getDownloader() {
        return (DownloadManager) component.getDownloadManager();
    }
}
