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

import account.InitialSyncState;
import account.ResponseHandler;
import account.UserSyncManager;
import attachments.AttachmentPickerFile;
import auth.AuthData;
import conversation.ConversationController;
import domain.SdkContext;
import events.EventTask;
import http.PostRequest;
import live.ConnectTask;
import live.ConversationViewModel;
import live.LiveUpdateManager;
import app.conversation.load.ChronologicalLoader;
import metadata.CustomMetadata;
import app.conversation.model.Conversation;
import persist.InboxStore;
import privacy.RedactionState;
import redaction.RedactionManager;
import retry.RetryNetwork;
import app.conversation2.ScreenActionTask;
import app.conversation2.QuaraToController;
import app.conversation2.ConversationPresenter;
import quarato.QuaraToViewState;
import state.InboxRecord;
import app.storage.DownloadComponent;
import app.conversation.data.ConversationSnapshot;
import app.conversation.manager.ChatSession;
import app.conversation.manager.HistoryListener;
import app.conversation.model2.Entry;
import app.model3.MessageDraft;
import localdb.ConversationDatabase;
import app.core2.BaseTask;

/**
 * Type selects the action: 0 clears idempotent request ids, 1 reconnects live updates, 2 starts a
 * conversation, 3 shows smart-intent content, 4 collapses smart intents, and any other type
 * finishes a redaction. The target must match the type, or the cast fails.
 */
public final class CacheTask extends BaseTask {
    public final int type;
    public final Object target;

    @Override
    public final void execute() {
        switch (this.type) {
            case 0: {
                ComponentProvider componentProvider = (ComponentProvider) this.target;
                // All pending ids go out in one request under "request_ids" as a JSON array
                // string. RetryNetwork is given 3.
                PostRequest clearIdempotentCacheApi = new PostRequest(componentProvider.network, componentProvider.platform, "/clear-idempotent-cache/");
                RetryNetwork netbox = new RetryNetwork(clearIdempotentCacheApi, ((ComponentProvider) target).platform, 3);
                Set requestIds = (Set) ((DownloadComponent) ((ComponentProvider) target).platform).getNetworkConfig().pendingRequestIds;
                // An empty set sends no request.
                if (!requestIds.isEmpty()) {
                    JSONArray requestIdsJson = new JSONArray(requestIds);
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("request_ids", requestIdsJson.toString());
                    // The ids are cleared only after execute returns. If it throws, they stay
                    // pending for the next run.
                    netbox.execute(new androidx.appcompat.app.d_2(requestParams));
                    ((Set) ((DownloadComponent) ((ComponentProvider) target).platform).getNetworkConfig().pendingRequestIds).clear();
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                LiveUpdateManager liveUpdateManager = (LiveUpdateManager) target;
                // Skipped while socket is null.
                if (liveUpdateManager.socket != null) {
                    SdkContext sdkContext = liveUpdateManager.sdkContext;
                    z_2 authDataProvider;
                    synchronized (sdkContext) {
                        // The provider is created lazily under the context lock, so concurrent
                        // callers share one instance.
                        if (sdkContext.authDataProvider == null) {
                            sdkContext.authDataProvider = new z_2(sdkContext, sdkContext.platform);
                        }
                        authDataProvider = sdkContext.authDataProvider;
                    }
                    // Fresh auth data is fetched and saved under "websocket_auth_data" before
                    // connecting.
                    AuthData authData = (AuthData) (authDataProvider.b_4 = authDataProvider.c());
                    ((r_2) authDataProvider.f).L("websocket_auth_data", authData);
                    LiveUpdateManager manager = (LiveUpdateManager) target;
                    manager.connecting = true;
                    // Each connect gets the next attempt number from the counter.
                    new ConnectTask(manager, manager.connectionAttempt.incrementAndGet()).execute();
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
                // The flag is reset to false on both the failure path and the success path below.
                controller.inProgress = true;
                Conversation conversation;
                try {
                    // This uses the same lock that the redaction case holds while it clears the
                    // controller's state.
                    synchronized (controller) {
                        conversation = controller.createConversation(message, name, email);
                    }
                    // These clear-ups run only after createConversation succeeds, so a failure
                    // there leaves the draft and pending description in place. Name and email are
                    // saved only while the profile form is enabled.
                    controller.updatePrefillText(0, "");
                    if (controller.authInfo.settings.getBoolean("profileFormEnable")) {
                        controller.saveName(name);
                        controller.saveEmail(email);
                    }
                    b0_2 inboxCache = controller.draftStore;
                    long userLocalId = controller.user.localId;
                    synchronized (inboxCache) {
                        MessageDraft record = inboxCache.c(userLocalId);
                        record.body = null;
                        ((ConversationDatabase) inboxCache.a).saveDraft(record.build());
                    }
                    controller.registry.handleConversation(conversation);
                    k2_2 hostDelegate = controller.authInfo.session;
                    if (hostDelegate.b_4 != null) {
                        ((auth.AuthInfo) hostDelegate.a).runSerial(new EventTask(hostDelegate, message, 5));
                    }
                } catch (Exception e) {
                    // The failure listener is told and the exception is rethrown. No view model is
                    // built in this case.
                    controller.inProgress = false;
                    if (controller.listenerRef != null && controller.listenerRef.get() != null) {
                        ((HistoryListener) controller.listenerRef.get()).onError(e);
                    }
                    throw e;
                }
                // The conversation is opened only after a successful creation.
                ConversationSnapshot viewModel = controller.open(conversation.localId);
                Conversation activeConversation = viewModel.getActiveConversation();
                // An attachment is sent only when it has a file path.
                if (attachment != null && attachment.text != null) {
                    try {
                        controller.registry.sendAttachment(activeConversation, attachment.text);
                    } catch (Exception e) {
                        // A failed attachment does not stop the conversation start.
                    }
                    // The pending attachment is cleared even if sending it failed.
                    b0_2 inboxCache = controller.draftStore;
                    long userLocalId = controller.user.localId;
                    synchronized (inboxCache) {
                        MessageDraft record = inboxCache.c(userLocalId);
                        record.state = null;
                        ((ConversationDatabase) inboxCache.a).saveDraft(record.build());
                    }
                }
                // The started listener receives the new conversation's localId.
                controller.inProgress = false;
                Reference startListener = controller.listenerRef;
                if (startListener != null && startListener.get() != null) {
                    ((HistoryListener) controller.listenerRef.get()).onProgress(conversation.localId);
                }
                return;
            }
            case 3: {
                // Shows the content and hides both the loading and error views.
                QuaraToViewState viewState = (QuaraToViewState) target;
                viewState.loadingVisible.setVisible(false);
                viewState.errorVisible.setVisible(false);
                viewState.contentVisible.setVisible(true);
                return;
            }
            case 4: {
                QuaraToController controller = (QuaraToController) target;
                // Resets and collapses the controller, then queues ScreenActionTask type 1 on the
                // serial runner.
                controller.reset();
                controller.setSheetExpanded(false);
                ConversationPresenter presenter = controller.conversationView;
                presenter.dispatcher.runSerial(new ScreenActionTask(1, presenter));
                return;
            }
            default: {
                RedactionManager redactionManager = (RedactionManager) target;
                ConversationController controller = ((SdkContext) redactionManager.sdkContext).conversationControllers.getController((ResponseHandler) redactionManager.user);
                // Polling stops before the state is cleared, so no poll result arrives mid-clear.
                controller.poller.stop();
                // Under the lock, the inbox record is marked cleared, its pending reply is dropped
                // and the weakly held session is released.
                synchronized (ConversationController.LOCK) {
                    controller.clearState();
                    Reference activeSession = controller.activeSession;
                    if (activeSession != null) {
                        activeSession.clear();
                    }
                    b0_2 inboxCache = controller.inboxCache;
                    InboxRecord record = inboxCache.c(controller.user.localId);
                    record.cleared = Boolean.TRUE;
                    record.pendingReply = null;
                    ((InboxStore) inboxCache.a).save(record.build());
                }
                RedactionManager manager = (RedactionManager) target;
                UserSyncManager userSyncManager = ((SdkContext) manager.sdkContext).userSyncManager;
                ResponseHandler user = (ResponseHandler) manager.user;
                // Resetting to NOT_STARTED makes the user go through the initial sync again. The
                // redaction state is moved to COMPLETED only after all of the steps above.
                synchronized (userSyncManager) {
                    userSyncManager.setSyncState(user, InitialSyncState.NOT_STARTED);
                }
                ((RedactionManager) target).updateState(RedactionState.IN_PROGRESS, RedactionState.COMPLETED);
                return;
            }
        }
    }

    public CacheTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
