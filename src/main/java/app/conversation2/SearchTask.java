/*
 * Runs one of three presenter jobs chosen by taskType. Case 0 marks the connection lost and may
 * show a network error. Case 1 loads the next page of conversations for the pre-issue and delivers
 * it to the session. Any other value queues downloads for fallback and header images whose local
 * paths are unset. Case 1 claims the session's busy flag with compareAndSet, holds the loader's
 * monitor while it reads and writes loader state, and each branch of the locked block releases
 * busy as its first step.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.List;

import app.conversation.load.MessageLoaderBase;
import app.conversation.model.Conversation;
import app.core2.BaseTask;
import auth.AuthInfo;
import app.error.AppException;
import app.conversation.data.ConversationSnapshot;
import app.issue.PreIssueFields;
import app.conversation.base.MessageLoader;
import app.settings.SettingsProvider;
import app.state.ConnectionStatus;
import app.storage.ComponentProvider;
import app.ui.util.AppUtils2;

public final class SearchTask extends BaseTask {
    public SearchTask(ConversationPresenter screen, int taskType) {
        this.taskType = taskType;
        this.screen = screen;
    }
    @Override
    public final void run() {
        Conversation issue;
        switch (taskType) {
            case 0:
                // Handle no internet
                ConversationPresenter presenter = screen;
                // hasInternet is cleared before the view check, so the flag changes even when no
                // reply view exists.
                presenter.hasInternet = false;
                if (presenter.quaraToView != null) {
                    issue = presenter.issueSession.getActiveConversation();
                    // The resolution UI is hidden first. The error is then shown for a pre-issue
                    // with a non-blank body, or for an active screen, and in both cases only while
                    // quaraToHidden is false.
                    screen.postShowResolution(false);
                    boolean showPrompt = issue.isPreissue() && ! AppUtils2.isBlank(issue.body) && ! screen.quaraToHidden;
                    boolean showOnActive = screen.active && ! screen.quaraToHidden;
                    if (showPrompt || showOnActive) {
                        screen.quaraToView.showNetworkError(1);
                    }
                }
                break;
            case 1:
                // Handle message load
                final ConversationSnapshot sdk = screen.issueSession;
                // compareAndSet(false, true) lets one run proceed; if another load already holds
                // busy, this run returns without delivering anything.
                if (sdk.busy.compareAndSet(false, true)) {
                    MessageLoaderBase loader = sdk.loader;
                    final PreIssueFields preIssue = sdk.getPreIssue();
                    // Holding the loader's monitor keeps other code synchronized on the same
                    // loader out while pages and the loader's more-pages state are read and
                    // written.
                    synchronized (loader) {
                        VisibilityChangeListener listener;
                        List<Conversation> entries;
                        boolean hasMore;
                        if (preIssue != null && loader.hasMore()) {
                            // With a blank title or body, busy is released and nothing is loaded or delivered.
                            sdk.busy.set(false);
                            if ( ! AppUtils2.isBlank(preIssue.title) && ! AppUtils2.isBlank(preIssue.body)) {
                                sdk.busy.set(false);
                                listener = sdk.listener;
                                if (listener != null) {
                                    ConnectionStatus status = ((ConversationPresenter) listener).loadingState;
                                    // loadingState moves to 2, and observers are notified, only
                                    // when it is not already 2, so repeated loads do not notify
                                    // again.
                                    if (status.state != 2) {
                                        status.state = 2;
                                        status.notifyObservers(status);
                                    }
                                }
                                MessageLoader messageLoader = loader.loader;
                                // The local loader is tried first while it reports more messages.
                                // A non-empty page is delivered, and the break then leaves the
                                // switch, skipping the sync.
                                if (messageLoader.moreMessagesAvailable) {
                                    String title = preIssue.title;
                                    String body = preIssue.body;
                                    entries = messageLoader.load(title, loader.pageSize, body);
                                    loader.markExhaustedIfEmpty(entries);
                                    if ( ! com.helpshift.util.q_2.e(entries)) {
                                        hasMore = loader.hasMore();
                                        sdk.deliver(entries, hasMore);
                                        break;
                                    }
                                }
                                // When no local page was delivered, a remote sync is tried if the
                                // session allows it; otherwise an empty page with hasMore false is
                                // delivered.
                                if ( loader.session.isSyncEnabled()) {
                                    List<Conversation> result;
                                    try {
                                        sdk.busy.set(false);
                                        VisibilityChangeListener listener2 = sdk.listener;
                                        if (listener2 != null) {
                                            ConnectionStatus status = ((ConversationPresenter) listener2).loadingState;
                                            if (status.state != 2) {
                                                status.state = 2;
                                                status.notifyObservers(status);
                                            }
                                        }
                                        // A successful sync sets moreMessagesAvailable back to
                                        // true and reloads with the same title, page size and
                                        // body. A false result delivers an empty page, with
                                        // hasMore still read from the loader.
                                        boolean connected = loader.session.syncConversation();
                                        if (connected) {
                                            MessageLoader messageLoader2 = loader.loader;
                                            messageLoader2.moreMessagesAvailable = true;
                                            String title2 = preIssue.title;
                                            String body2 = preIssue.body;
                                            result = messageLoader2.load(title2, loader.pageSize, body2);
                                            loader.markExhaustedIfEmpty(result);
                                        } else {
                                            result = new ArrayList();
                                        }
                                        hasMore = loader.hasMore();
                                        sdk.deliver(result, hasMore);
                                    } catch (AppException e) {
                                        sdk.busy.set(false);
                                        VisibilityChangeListener listener3 = sdk.listener;
                                        if (listener3 != null) {
                                            ConnectionStatus status = ((ConversationPresenter) listener3).loadingState;
                                            if (status.state != 3) {
                                                status.state = 3;
                                                status.notifyObservers(status);
                                            }
                                        }
                                    }
                                } else {
                                    entries = new ArrayList();
                                    hasMore = false;
                                    sdk.deliver(entries, hasMore);
                                }
                            }
                        } else {
                            // Without a pre-issue, or once the loader reports no more pages, busy
                            // is released and an empty page with hasMore false is delivered.
                            sdk.busy.set(false);
                            entries = new ArrayList();
                            hasMore = false;
                            sdk.deliver(entries, hasMore);
                        }
                    }
                }
                break;
            default:
                // Handle fallback config cache
                presenter = screen;
                ComponentProvider componentProvider = presenter.sdkConfig;
                AuthInfo chat = presenter.dispatcher;
                SettingsProvider settings = chat.settings;
                // Nothing is queued when the settings provider is not supported.
                if (settings.isSupported()) {
                    // Each of the three images is handled the same way. When its local-path value
                    // is blank, which is the case when the key is absent, the matching URL value
                    // is enqueued under the URL key's name. A non-blank local path skips that
                    // image.
                    String agentFallbackLocalPathKey = settings.values.getString("agentFallbackImageLocalPath", "");
                    if (AppUtils2.isBlank(agentFallbackLocalPathKey)) {
                        SettingsProvider chatSettings = chat.settings;
                        String agentImageUrl = chatSettings.values.getString("agentFallbackImageUrl", "");
                        AppUtils2.enqueueRequest(componentProvider, chat, chatSettings, agentImageUrl, "agentFallbackImageUrl");
                    }
                    String botFallbackLocalPathKey = settings.values.getString("botFallbackImageLocalPath", "");
                    if (AppUtils2.isBlank(botFallbackLocalPathKey)) {
                        SettingsProvider chatSettings = chat.settings;
                        String botImageUrl = chatSettings.values.getString("botFallbackImageUrl", "");
                        AppUtils2.enqueueRequest(componentProvider, chat, chatSettings, botImageUrl, "botFallbackImageUrl");
                    }
                    String headerImageLocalPathKey = settings.values.getString("headerImageLocalPath", "");
                    if (AppUtils2.isBlank(headerImageLocalPathKey)) {
                        SettingsProvider chatSettings = chat.settings;
                        String headerImageUrl = chatSettings.values.getString("headerImageUrl", "");
                        AppUtils2.enqueueRequest(componentProvider, chat, chatSettings, headerImageUrl, "headerImageUrl");
                    }
                }
        }
    }
    public final int taskType;
    public final ConversationPresenter screen;
}
