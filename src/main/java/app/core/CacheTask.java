/*
 * Runs one of six jobs chosen by type against a target that each case casts. Type 0 sends the
 * pending request ids to the clear-idempotent-cache endpoint and empties the set, and type 1
 * replaces a lost live connection. Type 2 starts a conversation from a message, name, email and
 * optional attachment, then reports progress or error to a weakly held listener. Types 3 and 4
 * change sheet state on a QuaraToController, and the default releases a chat session after user
 * data is redacted. Several cases lock the session or the draft store before rewriting the user's
 * draft record.
 */
package app.core;

import androidx.appcompat.app.r_2;
import androidx.appcompat.widget.k2_2;
import androidx.appcompat.widget.z_2;

import com.google.android.material.internal.b0_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;

import app.chat.ConversationHandler;
import app.conversation.model.Conversation;
import app.conversation2.ScreenActionTask;
import app.conversation2.QuaraToController;
import app.conversation2.ConversationPresenter;
import app.network.BaseNetwork;
import app.network.NetworkWrapper;
import app.websocket.ConnectTask;
import app.websocket.Connection;
import chat.ChatConnection;
import app.storage.DownloadComponent;
import app.conversation.data.ConversationSnapshot;
import app.conversation.manager.ChatSession;
import app.conversation.manager.HistoryListener;
import app.conversation.model2.Entry;
import app.model3.MessageDraft;
import localdb.ConversationDatabase;
import app.core2.BaseTask;
import app.sync.DispatchTask;
import scheduler.TaskScheduler;

public final class CacheTask extends BaseTask {
    public final int type;
    public final Object target;

    @Override
    public final void execute() {
        switch (this.type) {
            case 0: {
                ComponentProvider componentProvider = (ComponentProvider) this.target;
                // The endpoint is wrapped twice, with modes 0 and 1, and the request goes through
                // the outer wrapper.
                NetworkWrapper clearIdempotentCacheApi = new NetworkWrapper(new BaseNetwork(componentProvider.platform, componentProvider.component, "/clear-idempotent-cache/"), 0);
                NetworkWrapper netbox = new NetworkWrapper(clearIdempotentCacheApi, 1);
                Set requestIds = (Set) ((ComponentProvider) target).component.getNetworkConfig().pendingRequestIds;
                // An empty set sends nothing and leaves the set as it is.
                if (!requestIds.isEmpty()) {
                    // All ids travel as one JSON array string under the request_ids parameter.
                    JSONArray requestIdsJson = new JSONArray(requestIds);
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("request_ids", requestIdsJson.toString());
                    netbox.makeRequest(new androidx.appcompat.app.d_2(requestParams));
                    ((Set) ((ComponentProvider) target).component.getNetworkConfig().pendingRequestIds).clear();
                    // The set is cleared only after makeRequest returns, so if the call throws,
                    // the ids stay for a later attempt.
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                ChatConnection liveUpdateManager = (ChatConnection) target;
                // Nothing happens without a handler, because the lost connection and its address
                // are read from it.
                if (liveUpdateManager.handler != null) {
                    // A new connection to the same address takes the place of the lost one.
                    Connection lost = (Connection) liveUpdateManager.handler.target;
                    ChatConnection manager = (ChatConnection) target;
                    // The connecting flag and the attempt counter are updated before the new
                    // connection starts.
                    manager.connecting = true;
                    manager.connectionAttempt.incrementAndGet();
                    Connection connection = new Connection(lost.uri);
                    // The new handler replaces the old one, so a later reconnect reads the new
                    // connection's address.
                    manager.handler = new ConversationHandler(connection, manager);
                    ConnectTask connectTask = new ConnectTask(connection);
                    // prepare must run before start on the connect task.
                    connectTask.prepare();
                    connectTask.start();
                }
                return;
            }
            case 2: {
                z_2 startRequest = (z_2) target;
                ChatSession controller = (ChatSession) startRequest.f;
                String message = (String) startRequest.a;
                String name = (String) startRequest.b_4;
                String email = (String) startRequest.c;
                Entry attachment = (Entry) startRequest.d;
                // Set before the work starts; the error path and the normal end below both reset
                // it.
                controller.inProgress = true;
                Conversation conversation;
                try {
                    synchronized (controller) {
                        // Creation is serialized on the controller's lock.
                        conversation = controller.createConversation(message, name, email);
                    }
                    // Clears the prefill text once the conversation exists.
                    controller.updatePrefillText(0, "");
                    // Name and email are saved only when the profileFormEnable setting is on.
                    if (controller.authInfo.settings.getBoolean("profileFormEnable")) {
                        controller.saveName(name);
                        controller.saveEmail(email);
                    }
                    b0_2 inboxCache = controller.draftStore;
                    long userLocalId = controller.user.localId;
                    // Under the draft store's lock, the user's draft body is cleared and the
                    // rebuilt draft is saved.
                    synchronized (inboxCache) {
                        MessageDraft record = inboxCache.c(userLocalId);
                        record.body = null;
                        ((ConversationDatabase) inboxCache.a).saveDraft(record.build());
                    }
                    // The new conversation is handed to the registry before any notification is
                    // posted.
                    controller.registry.handleConversation(conversation);
                    k2_2 hostDelegate = controller.authInfo.callbackHolder;
                    // The message is posted to the scheduler only when the callback holder's b_4
                    // field is set.
                    if (hostDelegate.b_4 != null) {
                        ((TaskScheduler) hostDelegate.a).post(new DispatchTask(hostDelegate, message, 5));
                    }
                } catch (Exception e) {
                    // On any failure the flag is reset, and the listener, if it is still
                    // reachable, gets the error before the exception is rethrown.
                    controller.inProgress = false;
                    Object failedListener = controller.listenerRef != null ? controller.listenerRef.get() : null;
                    if (failedListener != null) {
                        ((HistoryListener) failedListener).onError(e);
                    }
                    throw e;
                }
                // The conversation is opened only after a successful creation.
                ConversationSnapshot viewModel = controller.open(conversation.localId);
                // The attachment below goes to the active conversation of the freshly opened
                // snapshot.
                Conversation activeConversation = viewModel.getActiveConversation();
                // An attachment is sent only when it has text; a send failure is swallowed, and
                // the draft's state field is cleared either way.
                if (attachment != null && attachment.text != null) {
                    try {
                        controller.registry.sendAttachment(activeConversation, attachment.text);
                    } catch (Exception e) {
                        // A failed attachment does not stop the conversation start.
                    }
                    b0_2 inboxCache = controller.draftStore;
                    long userLocalId = controller.user.localId;
                    synchronized (inboxCache) {
                        MessageDraft record = inboxCache.c(userLocalId);
                        record.state = null;
                        ((ConversationDatabase) inboxCache.a).saveDraft(record.build());
                    }
                }
                // On success the flag is reset, then the listener, if still reachable, receives
                // the new conversation's local id.
                controller.inProgress = false;
                Reference startListener = controller.listenerRef;
                Object startedListener = startListener != null ? startListener.get() : null;
                if (startedListener != null) {
                    ((HistoryListener) startedListener).onProgress(conversation.localId);
                }
                return;
            }
            case 3: {
                QuaraToController viewState = (QuaraToController) target;
                // Case 3 stops the loading indicator and shows the sheet.
                viewState.isLoading.setValue(false);
                viewState.sheetVisible.setValue(true);
                return;
            }
            case 4: {
                QuaraToController controller = (QuaraToController) target;
                // Case 4 resets the controller, collapses the sheet and queues a screen action of
                // kind 1 on the presenter's serial dispatcher.
                controller.reset();
                controller.setSheetExpanded(false);
                ConversationPresenter presenter = controller.conversationView;
                presenter.dispatcher.runSerial(new ScreenActionTask(1, presenter));
                return;
            }
            default: {
                // The user's data was redacted: the chat session lets go of it.
                ChatSession controller = (ChatSession) target;
                // Polling is stopped before the session lock is taken.
                controller.poller.stop();
                // Under the lock, the inbox record's pending reply is dropped and the weakly held
                // session is released.
                synchronized (controller) {
                    controller.close();
                    Reference activeSession = controller.listenerRef;
                    if (activeSession != null) {
                        // Clearing the reference makes later lookups through listenerRef return
                        // null, so no callbacks reach the old listener.
                        activeSession.clear();
                    }
                    b0_2 inboxCache = controller.draftStore;
                    MessageDraft record = inboxCache.c(controller.user.localId);
                    record.body = null;
                    ((ConversationDatabase) inboxCache.a).saveDraft(record.build());
                }
                return;
            }
        }
    }

    public CacheTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
