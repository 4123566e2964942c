/*
 * Runs one deferred action, chosen by kind, on the owner and argument given at construction. Kind
 * 0 fetches a user's smart intent tree through a chain of wrapped network layers and reports the
 * result through QuaraToManager. Kind 1 retries a failed message through ConversationPresenter,
 * and kind 2 syncs each conversation in a list. Kind 3 renders an Entry onto the new-conversation
 * view if it still exists, and any other kind writes prefill text into that form. Each branch
 * casts owner and argument to its own types, so a mismatched pair throws ClassCastException when
 * run executes.
 */
package app.quarato;

import app.store.EtagCachingStore;

import clock.TimeUtils;

import com.helpshift.util.i_2;

import app.conversation2.ConversationPresenter;
import app.conversation2.NewConversationPresenter;
import app.conversation2.ViewVisibilityTask;

import app.conversation.model.Conversation;

import app.conversation.model2.Entry;

import app.error.AppException;
import app.error.ErrorCode;
import app.error.ErrorCode2;

import app.conversation.registry.ConversationRegistry;

import java.util.List;

import app.conversation3.AttachmentMessage;
import app.conversation3.MessageRecord;
import app.conversation3.SuggestionList;
import app.conversation3.TextMessage;
import app.conversation3.UploadMessage;

import model.SmartIntentTree;

import app.network.FetchRequest;
import app.network.StatusCodes;
import app.network.RequestWrapper;

import app.storage.ResponseParser;

import app.conversation2.NewConversationView;

import app.http.HttpResponse;

import app.core2.BaseTask;

import app.handler.MemoryConversationUpdater;

import user.ResponseHandler;

public final class DispatchTask extends BaseTask {
    /**
     * Selects the branch in run; every value other than 0 to 3 falls to the prefill-text branch.
     */
    public final int kind;
    /**
     * Depending on kind, a QuaraToManager, a ConversationPresenter, a ViewVisibilityTask whose
     * payload is a NewConversationPresenter, or a NewConversationPresenter.
     */
    public final Object owner;
    /**
     * Depending on kind, a ResponseHandler, a MessageRecord, a List of Conversation, an Entry or a
     * String.
     */
    public final Object argument;

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 fetches the smart intent tree for the File in argument; owner must be the
            // QuaraToManager.
            case 0: {
                QuaraToManager quaraToManager = (QuaraToManager) owner;
                ResponseHandler file = (ResponseHandler) argument;
                // The key is the user's local id joined to the tag, so localId 42 gives
                // "42_smart_intent_tree_route".
                String buildRouteKey = QuaraToManager.buildRouteKey(file, "smart_intent_tree_route");
                // Each layer wraps the one built just before it, and makeRequest is called on the
                // outermost RequestWrapper.
                FetchRequest getNetwork = new FetchRequest("/intent-trees/", quaraToManager.executor, quaraToManager.platform, 0);
                MemoryConversationUpdater updater = new MemoryConversationUpdater(getNetwork, quaraToManager.platform, 3);
                EtagCachingStore cachingNetwork = new EtagCachingStore(updater, quaraToManager.platform, buildRouteKey);
                RequestWrapper network = new RequestWrapper(cachingNetwork, 1);
                // The cached route is only dropped when the failure came after a response arrived.
                boolean responseReceived = false;
                try {
                    // The request parameters are the user info map plus platform_id, taken from
                    // the component's locale.
                    HttpResponse response = network.makeRequest(new androidx.appcompat.app.d_2(QuaraToManager.buildTreeRequest(quaraToManager, file)));
                    // This is set only once makeRequest returns, so a failure while parsing or
                    // storing counts as after a response, while a failure inside makeRequest does
                    // not.
                    responseReceived = true;
                    SmartIntentTree tree = ResponseParser.parseQuaraToTree(response.body);
                    // Stamping the parsed tree makes the later staleness check measure its age
                    // from this moment.
                    tree.lastRefreshedAt = TimeUtils.currentTimeMillis(quaraToManager.platform);
                    quaraToManager.dataStore.v(file);
                    if (quaraToManager.dataStore.I(file, tree)) {
                        SmartIntentTree storedTree = quaraToManager.dataStore.G(file);
                        if (storedTree != null) {
                            quaraToManager.notifyTreeAvailable(file, storedTree);
                        } else {
                            quaraToManager.refreshTree(file);
                            quaraToManager.notifyTreeUnavailable(file);
                        }
                    } else {
                        quaraToManager.invalidateRoute(buildRouteKey);
                        QuaraToManager.refreshTreeIfStale(quaraToManager, file);
                    }
                } catch (AppException appException) {
                    if (responseReceived) {
                        quaraToManager.invalidateRoute(buildRouteKey);
                    }
                    ErrorCode errorCode = appException.errorCode;
                    if (errorCode instanceof ErrorCode2) {
                        ErrorCode2 errorCode2 = (ErrorCode2) errorCode;
                        // With the unchanged status, the stored tree is kept; only its
                        // last_refreshed_at is bumped, so it counts as fresh again before it is
                        // reported.
                        if (errorCode2.code == StatusCodes.CONTENT_UNCHANGED.intValue()) {
                            QuaraToManager.updateTreeRefreshedAt(quaraToManager, file);
                            SmartIntentTree storedTree = quaraToManager.dataStore.G(file);
                            if (storedTree != null) {
                                quaraToManager.notifyTreeAvailable(file, storedTree);
                            } else {
                                quaraToManager.refreshTree(file);
                                quaraToManager.notifyTreeUnavailable(file);
                            }
                        } else if (errorCode2.code == StatusCodes.CONTENT_NOT_FOUND.intValue()) {
                            i_2.logError("Smart intent tree data not exist on server : ", appException);
                            quaraToManager.refreshTree(file);
                            quaraToManager.notifyTreeUnavailable(file);
                        } else {
                            i_2.logError("Error while fetching smart intent tree : ", appException);
                            QuaraToManager.refreshTreeIfStale(quaraToManager, file);
                        }
                    } else {
                        i_2.logError("Error while fetching smart intent tree : ", appException);
                        QuaraToManager.refreshTreeIfStale(quaraToManager, file);
                    }
                } catch (Exception exception) {
                    if (responseReceived) {
                        quaraToManager.invalidateRoute(buildRouteKey);
                    }
                    i_2.logError("Generic error while fetching smart intent tree : ", exception);
                    QuaraToManager.refreshTreeIfStale(quaraToManager, file);
                } finally {
                    // Runs on every outcome, success included, so the user's id never stays in
                    // fetchingTreeIds once this task ends.
                    quaraToManager.fetchingTreeIds.remove(file.localId);
                }
                return;
            }
            // Kind 1 retries a failed message. Before the issue is filed (no pre-issue either), a
            // retry resends the text as the opening greeting; after that it resends by message
            // type, only while online.
            case 1: {
                // Read once here for the filed check and the resend calls; the greeting path reads
                // the conversation again through issueSession.
                Conversation c = ((ConversationPresenter) owner).issueSession.getConversation();
                if (!ConversationRegistry.isIssueFiled(c) && c.preIssueId == null) {
                    // A second tap, queued before the first has filed, finds the message sending and
                    // files nothing more (a resend's sendMessage has the same check).
                    if (argument instanceof TextMessage && ((TextMessage) argument).sendState == 3) return;
                    Object obj = argument;
                    if (obj instanceof SuggestionList) {
                        i_2.logDebug("User retrying smart intent message to file preissue.", null, null);
                        SuggestionList suggestionList = (SuggestionList) (MessageRecord) argument;
                        // Sets state 3, the state the early return above tests, before
                        // sendGreeting runs.
                        suggestionList.setState(3);
                        ConversationPresenter conversationPresenter = (ConversationPresenter) owner;
                        String str = ((MessageRecord) argument).text;
                        List<String> list = suggestionList.names;
                        i_2.logDebug("Trigger preissue creation via User retry", null, null);
                        // The greeting carries the suggestion names; the plain-text retry below
                        // passes null for them.
                        conversationPresenter.sendGreeting(conversationPresenter.issueSession.getConversation(), str, list);
                    } else if (obj instanceof TextMessage) {
                        i_2.logDebug("User retrying message to file preissue.", null, null);
                        ((TextMessage) (MessageRecord) argument).setState(3);
                        ConversationPresenter conversationPresenter2 = (ConversationPresenter) owner;
                        String str2 = ((MessageRecord) argument).text;
                        i_2.logDebug("Trigger preissue creation via User retry", null, null);
                        conversationPresenter2.sendGreeting(conversationPresenter2.issueSession.getConversation(), str2, null);
                    }
                } else if (((ConversationPresenter) owner).hasInternet) {
                    ConversationPresenter conversationPresenter3 = (ConversationPresenter) owner;
                    ConversationRegistry conversationRegistry = conversationPresenter3.issueManager;
                    Object obj2 = argument;
                    if (obj2 instanceof TextMessage) {
                        conversationRegistry.resendTextMessage(c, (TextMessage) obj2);
                    } else if (obj2 instanceof AttachmentMessage) {
                        // AttachmentMessage is resent with false; any record that is not one of
                        // the three types resends nothing, but the UI state is still refreshed.
                        conversationRegistry.resendAttachment(c, (AttachmentMessage) obj2, false);
                    } else if (obj2 instanceof UploadMessage) {
                        conversationRegistry.resendUpload(c, (UploadMessage) obj2);
                    }
                    ConversationPresenter conversationPresenter4 = (ConversationPresenter) owner;
                    // Refreshes the UI state using the presenter's current active value.
                    conversationPresenter4.updateUiState(conversationPresenter4.active);
                }
                return;
            }
            case 2:
                // Syncs each conversation in list order on the thread running this task; an empty
                // list does nothing.
                for (Conversation conversation : (List<Conversation>) argument) {
                    ((ConversationPresenter) owner).issueManager.syncConversation(conversation);
                }
                return;
            case 3:
                NewConversationView entryView = ((NewConversationPresenter) ((ViewVisibilityTask) owner).payload).view.get();
                // view.get() yields null once the view is gone, and the entry is then dropped.
                if (entryView != null) {
                    entryView.render((Entry) argument);
                }
                return;
            default:
                // Equal text skips both the set and the form update, so repeating the same prefill
                // does nothing.
                if (!((NewConversationPresenter) owner).prefillText.getText().equals((String) argument)) {
                    ((NewConversationPresenter) owner).prefillText.setText((String) argument);
                    NewConversationPresenter newConversationPresenter = (NewConversationPresenter) owner;
                    NewConversationView formView = newConversationPresenter.view.get();
                    if (formView != null) {
                        // Writes the stored prefill text into form field 1.
                        formView.setFieldText(1, newConversationPresenter.prefillText.getText());
                    }
                }
                return;
        }
    }

    /**
     * Parameters come in the order owner, argument, kind, not in the order the fields are
     * declared.
     */
    public DispatchTask(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}
