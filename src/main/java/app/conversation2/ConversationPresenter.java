package app.conversation2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.k2_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.j0_2;

import com.helpshift.R;
import com.helpshift.support.conversations.smartintent.SmartIntentBottomSheetBehavior;
import com.helpshift.util.Checks;
import com.helpshift.util.ContextHolder;
import com.helpshift.util.Helpers;
import com.helpshift.util.ObservableList;
import com.helpshift.util.Pair;
import com.helpshift.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserAccount;
import app.attachments.AttachmentDelegate;
import app.chatui.AdapterListener;
import app.chatui.ConversationFragment;
import app.chatui.ConversationView;
import app.chatui.MessagesAdapter;
import app.common.CommonUtil;
import app.config.ReplyBoxToggleTask;
import app.config.SdkConfig;
import app.controller.ConversationController;
import app.controller.PreIssueCallback;
import app.conversationdm.ConversationManager;
import app.conversationdm.ConversationPoller;
import app.conversationdm.ConversationSummary;
import app.conversationdm.ConversationsHolder;
import app.conversation.model.Conversation;
import app.conversationutil.ConversationUtil;
import app.core.Domain;
import app.delegate.DelegateTask;
import app.delegate.SupportDelegate;
import app.download.DownloadRequest;
import app.download.Downloader;
import app.errors.NetworkException;
import app.errors.PlatformError;
import app.errors.RootApiException;
import app.inbox.InboxRecord;
import app.listeners.ConversationStateListener;
import app.messagemodel.InputConfig;
import app.messagemodel.OptionSelection;
import app.conversation3.AttachmentMessage;
import app.messages.Author;
import app.messages.BotControlMessage;
import app.messages.ConversationDividerMessage;
import app.messages.DateSeparatorMessage;
import app.messages.FileAttachmentMessage;
import app.messages.FileDownloadCallback;
import app.messages.HiddenConversationMessage;
import app.messages.ImageAttachmentMessage;
import app.messages.ImageDownloadCallback;
import app.messages.InputRequestMessage;
import app.messages.ListOptionsMessage;
import app.messages.MessageDM;
import app.messages.OptionInputMessage;
import app.conversation3.OptionsMessage;
import app.messages.QuaraToUserMessage;
import app.messages.TextOptionsMessage;
import app.messages.UserInputReplyMessage;
import app.messages.UserMessage;
import app.messages.UserOptionReplyMessage;
import app.network.NetworkContext;
import app.platform.AndroidDownloader;
import app.platform.AndroidPlatform;
import app.platform.JsonUtil;
import app.platform.Platform;
import app.quarato.CollapsedViewState;
import app.quarato.MessageComparator;
import app.quarato.RootIntentsViewState;
import app.quarato.SearchResultsViewState;
import app.quarato.QuaraToFetchTask;
import app.quarato.QuaraToManager;
import app.quarato.QuaraToSavedState;
import app.quarato.QuaraToViewState;
import app.quarato.SubIntentsViewState;
import app.smartintentmodel.QuaraToNode;
import app.smartintentmodel.QuaraToTree;
import app.smartintentui.QuaraToSheetView;
import app.states.IssueState;
import app.storage.UserStore;
import app.support.SupportRouter;
import app.tasks.ConversationTask;
import app.text.StringBuilders;
import app.time.TimeUtil;
import app.viewstate.ViewStateStack;
import app.widget.ButtonWidget;
import app.widget.FooterWidget;
import app.widget.HistoryLoaderWidget;
import app.widget.ProgressWidget;
import app.widget.ReplyBoxWidget;
import app.widget.ReplyFieldWidget;
import app.widgetstate.WidgetUpdater;
import app.chat.ui.ReplyBoxView;
import app.composer.ComposerController;
import app.conversation.data.ConversationSnapshot;
import app.conversation.manager.ChatSession;
import app.conversation.registry.ConversationRegistry;
import app.conversation3.MessageRecord;
import app.error.AppException;
import app.error.ErrorCode2;
import app.settings.SettingsProvider;
import app.state.ConnectionStatus;
import app.state.ConversationState;
import app.support2.WindowInsetsHandler;
import app.viewstate.BannerState;
import auth.AuthInfo;
import observable.ResolutionView;

public final class ConversationPresenter implements PreIssueCallback, ConversationViewListener, ConversationStateListener, ActionHandler, VisibilityChangeListener {
    public boolean isBotActive;
    public boolean replyClearedForBot;
    public boolean hasPendingBotInput;
    public boolean isStarted;
    public ConversationScreen screen;
    public MessageDM botInputMessage;
    public MessageListManager messageListManager;
    public boolean isShown;
    public boolean conversationEnded;
    public boolean isOnline;
    public HashMap eventData;
    public String pendingQuery;
    public String pendingMessage;
    public Domain domain;
    public Platform platform;
    public final ConversationController controller;
    public final ConversationsHolder conversationHolder;
    public final SdkConfig config;
    public boolean showConversationHistory;
    public ConversationManager conversationManager;
    public WidgetUpdater widgetUpdater;
    public QuaraToManager quaraToManager;
    public QuaraToHandler quaraToHandler;
    public ReplyFieldWidget replyField;
    public ProgressWidget progressWidget;
    public HistoryLoaderWidget historyLoaderWidget;
    public FooterWidget footerWidget;
    public ButtonWidget attachImageButton;
    public ButtonWidget sendButton;
    public ReplyBoxWidget replyBoxWidget;
    public ButtonWidget confirmationWidget;
    public ConversationView view;
    public boolean startNewConversationInPlace;

    public ConversationPresenter(Platform platform, Domain domain, ConversationController controller,
                                 ConversationsHolder conversationHolder, ConversationView view,
                                 boolean startNewConversationInPlace, boolean showConversationHistory) {
        isOnline = true;
        eventData = new HashMap<>();
        pendingQuery = "";
        pendingMessage = "";
        this.domain = domain;
        this.platform = platform;
        this.controller = controller;
        this.conversationHolder = conversationHolder;
        config = domain.config;
        this.showConversationHistory = showConversationHistory;
        conversationManager = controller.conversationManager;
        ((List) domain.listenerRegistry.listeners).add(this);
        widgetUpdater = new WidgetUpdater(config, controller);
        Conversation conversation = conversationHolder.getActiveConversation();
        conversationManager.syncIssueState(conversation);
        UserAccount user = domain.userManager.getActiveUser();
        QuaraToManager intentManager;
        // One QuaraToManager is shared per domain. It is created lazily under the domain lock
        // so two presenters cannot each create one.
        synchronized (domain) {
            if (domain.quaraToManager == null) {
                domain.quaraToManager = new QuaraToManager(domain, domain.platform);
            }
            intentManager = domain.quaraToManager;
        }
        quaraToManager = intentManager;
        quaraToHandler = new QuaraToHandler(platform, domain, intentManager, user, conversation, this);
        replyField = new ReplyFieldWidget();
        progressWidget = new ProgressWidget();
        historyLoaderWidget = new HistoryLoaderWidget();
        // The same visibility rules are used again in refreshConversationState. Changes must be
        // kept in step in both places.
        boolean conversationViewAllowed = isConversationViewAllowed();
        conversationManager.applyHistoryState(conversation, conversationViewAllowed);
        FooterWidget footer = new FooterWidget();
        widgetUpdater.updateFooter(footer, conversation, conversationViewAllowed);
        footerWidget = footer;
        Conversation activeConversation = conversationHolder.getActiveConversation();
        ButtonWidget attachButton = new ButtonWidget();
        attachButton.setVisible(!activeConversation.isInPreIssueMode()
                && !((SdkConfig) widgetUpdater.config).getBoolean("fullPrivacy")
                && ((SdkConfig) widgetUpdater.config).getBoolean("allowUserAttachments"));
        attachImageButton = attachButton;
        sendButton = new ButtonWidget();
        ReplyBoxWidget replyBox = new ReplyBoxWidget();
        replyBox.setVisible(!conversation.isHidden
                && (conversation.isActive() || conversation.state == IssueState.RESOLUTION_REJECTED && conversationViewAllowed));
        replyBoxWidget = replyBox;
        ButtonWidget confirmation = new ButtonWidget();
        widgetUpdater.updateConfirmationWidget(confirmation, conversation);
        confirmationWidget = confirmation;
        // The controller keeps 2 when the reply box starts visible and -1 otherwise.
        controller.replyBoxState = replyBoxWidget.visible ? 2 : -1;
        // A rejected resolution that may not be viewed gets a serial follow-up task.
        if (!conversationViewAllowed && conversation.state == IssueState.RESOLUTION_REJECTED) {
            ConversationManager manager = conversationManager;
            manager.domain.runSerial(new ConversationTask(manager, conversation, 2));
        }
        this.domain.runSerial(new BackgroundPresenterTask(this, 2));
        conversationHolder.callback = this;
        conversationHolder.getActiveConversation().holder = conversationHolder;
        this.view = view;
        // Every conversation's messages are prepared before initMessageList reads them. The view
        // is assigned just above because initMessageList builds the adapter from it.
        for (Conversation item : conversationHolder.getAllConversations()) {
            ConversationManager.prepareMessages(item);
        }
        initMessageList();
        this.startNewConversationInPlace = startNewConversationInPlace;
    }

    public static void onNetworkError(ConversationPresenter presenter, RootApiException exception) {
        // The UI task is posted only for network failures while the device is actually offline.
        // Other API errors are ignored here.
        if (exception.exceptionType instanceof NetworkException
                && !Checks.isOnline(((AndroidPlatform) presenter.platform).context)) {
            presenter.domain.runOnUi(new PresenterUiTask(presenter, 4));
        }
    }

    public static void setCreatedTime(OptionInputMessage message, MessageDM source, long offset) {
        // The time goes through the formatter and is parsed back. This keeps epochTimeCreatedAt
        // consistent with the createdAt string, at the string's precision.
        Date date = new Date(source.epochTimeCreatedAt + offset);
        String createdAt = TimeUtil.formatter.format(date);
        long epochTime = TimeUtil.parseToEpoch(createdAt);
        // An empty formatted string leaves the previous createdAt in place, but the parsed epoch
        // is always written.
        if (!CommonUtil.isEmpty(createdAt)) {
            message.createdAt = createdAt;
        }
        message.epochTimeCreatedAt = epochTime;
    }

    public final void refreshConversationState() {
        Conversation conversation = conversationHolder.getActiveConversation();
        conversationManager.syncIssueState(conversation);
        boolean conversationViewAllowed = isConversationViewAllowed();
        replyBoxWidget.setVisible(!conversation.isHidden
                && (conversation.isActive() || conversation.state == IssueState.RESOLUTION_REJECTED && conversationViewAllowed));
        widgetUpdater.updateConfirmationWidget(confirmationWidget, conversation);
        widgetUpdater.updateFooter(footerWidget, conversation, conversationViewAllowed);
        controller.replyBoxState = replyBoxWidget.visible ? 2 : -1;
        conversationHolder.registerListener(this);
        conversationHolder.callback = this;
        conversationHolder.getActiveConversation().holder = conversationHolder;
        if (conversation.serverId != null || conversation.preIssueId != null
                || conversationHolder.getAllConversations().size() > 1) {
            controller.conversationObserver.onChanged();
        }
        if (!ConversationManager.isIssueCreated(conversation)) {
            // Issue not created yet but the user already wrote: the pre-issue is still pending.
            // The reply box stays hidden unless the latest user message is in state 4. None of the
            // auto-fill or smart-intent steps below run in this case.
            if (ConversationManager.hasUserMessages(conversation)) {
                ObservableList<MessageDM> messages = conversation.messages;
                MessageDM latestMessage = messages.get(messages.size() - 1);
                if (latestMessage instanceof UserMessage) {
                    UserMessage userMessage = (UserMessage) latestMessage;
                    if (userMessage.state != 4) {
                        replyBoxWidget.setVisible(false);
                    }
                    long localId = conversation.localId;
                    // A conversation still in flight in the controller shows its latest message as
                    // state 3 again after a refresh.
                    if (controller.inFlightConversations.containsKey(localId)) {
                        userMessage.setState(3);
                    }
                }
                return;
            }
        }
        // Auto-sends the configured first message only before an issue exists and when no user
        // message is there yet, since the branch above returns otherwise. The message is added to
        // the list before the pre-issue request is made.
        if (!ConversationManager.isIssueCreated(conversation)
                && config.store.y("autoFillFirstPreIssueMessage", Boolean.FALSE)) {
            String message = config.getString("initialUserMessageToAutoSendInPreissue");
            if (!CommonUtil.isEmpty(message)) {
                Helpers.logDebug("Auto-filing preissue with client set user message.", null, null);
                ConversationManager manager = conversationManager;
                conversation.isAutoFilled = true;
                manager.conversationDao.update(conversation);
                Helpers.logDebug("Trigger preissue creation via Conversational flow", null, null);
                Conversation active = conversationHolder.getActiveConversation();
                addFirstUserMessage(active, message, null);
                createPreIssue(active, message, null);
                return;
            }
        }
        QuaraToManager intentManager = quaraToManager;
        SdkConfig intentConfig = intentManager.domain.config;
        androidx.appcompat.app.r_2 store = intentConfig.store;
        boolean showQuaraTo;
        // Smart intents are shown only when enabled, when there is no prefill text, and when no
        // auto-send first message is configured. The conversation must also have no issue and no
        // user messages.
        if (store.y("quaraToEnabled", Boolean.FALSE)
                && !CommonUtil.isNotEmpty(intentConfig.getString("conversationPrefillText"))
                && (!intentConfig.store.y("autoFillFirstPreIssueMessage", Boolean.FALSE)
                || !CommonUtil.isNotEmpty(intentConfig.getString("initialUserMessageToAutoSendInPreissue")))) {
            showQuaraTo = !ConversationManager.isIssueCreated(conversation)
                    && !ConversationManager.hasUserMessages(conversation);
        } else {
            showQuaraTo = false;
        }
        if (showQuaraTo) {
            QuaraToHandler handler = quaraToHandler;
            Helpers.logDebug("Showing smart intent UI", null, null);
            ConversationPresenter presenter = handler.presenter;
            presenter.domain.runOnUi(new InputStateTask(presenter, 1));
            // The handler initialises once per presenter. Later refreshes only repost the input
            // state task.
            if (!handler.initialized) {
                QuaraToSavedState savedState = handler.savedState;
                if (savedState != null) {
                    Helpers.logDebug("Restoring smart intent UI state on rotation", null, null);
                    restore: {
                        // After a rotation during a fetch that is still running, the loading view
                        // is shown and the tree is not read yet.
                        if (savedState.wasLoading) {
                            if (handler.manager.fetchingUserIds.contains(handler.user.localId)) {
                                handler.showInitialView(true);
                                handler.initialized = true;
                                break restore;
                            }
                        }
                        QuaraToTree tree = handler.manager.treeDao.readTree(handler.user);
                        handler.tree = tree;
                        // No stored tree: saved state is dropped, the initial view is shown
                        // without loading, and a retry task is posted.
                        if (tree == null) {
                            handler.clearState();
                            handler.showInitialView(false);
                            ConversationPresenter owner = handler.presenter;
                            owner.domain.runOnUi(new QuaraToRetryTask(1, owner));
                        } else {
                            handler.setTree(tree);
                            QuaraToSavedState state = handler.savedState;
                            Long selectedIntentId = state.selectedIntentId;
                            if (selectedIntentId != null) {
                                handler.restoreSelectedIntent(selectedIntentId);
                            } else if (state.isSearchMode) {
                                handler.restoreSearch();
                            }
                            if (CommonUtil.isNotEmpty(handler.savedState.searchQuery)) {
                                QuaraToSavedState current = handler.savedState;
                                // A restored query the user did not type marks the next search as
                                // suppressed before the text is put back into the field.
                                if (!current.isQueryFromUser) {
                                    handler.suppressNextSearch = true;
                                }
                                handler.searchField.setText(current.searchQuery);
                            }
                            handler.initialized = true;
                        }
                    }
                    // Saved state is consumed once. Later refreshes take the fresh-start path.
                    handler.savedState = null;
                } else {
                    QuaraToManager manager = handler.manager;
                    QuaraToTree tree = manager.treeDao.readTree(handler.user);
                    boolean treeIsFresh;
                    if (tree != null) {
                        long fetchedAt = tree.lastFetchedAt;
                        // The tree counts as fresh while younger than the SLA, which defaults to
                        // 600000 ms. For example, a tree fetched 5 minutes ago is shown from
                        // cache, and refreshTree is still called for it.
                        long sla = manager.domain.config.store.B("quaraToTreeSLA", 600000L);
                        treeIsFresh = TimeUtil.getAdjustedTimeMillis(manager.platform) - fetchedAt < sla;
                    } else {
                        treeIsFresh = false;
                    }
                    if (treeIsFresh) {
                        QuaraToTree cachedTree = handler.manager.treeDao.readTree(handler.user);
                        handler.tree = cachedTree;
                        handler.currentNode = null;
                        if (cachedTree != null) {
                            handler.setTree(cachedTree);
                            handler.showTree(handler.tree);
                            handler.initialized = true;
                            handler.manager.refreshTree(handler.user, handler.tree);
                            return;
                        }
                    }
                    // A stale or missing tree shows the loading view while a fetch runs.
                    handler.showInitialView(true);
                    QuaraToManager fetchManager = handler.manager;
                    UserAccount user = handler.user;
                    // Fetch the tree only once per user
                    if (!fetchManager.fetchingUserIds.contains(user.localId)) {
                        fetchManager.fetchingUserIds.add(user.localId);
                        fetchManager.domain.runSerial(new QuaraToFetchTask(fetchManager, user, 0));
                    }
                    handler.initialized = true;
                }
            }
            return;
        }
        if (ConversationManager.isIssueCreated(conversation)) {
            processMessages(conversation.messages);
        }
        updateBotInputUi();
    }

    public final void removeOptionsMessages() {
        MessageListManager manager = messageListManager;
        if (manager == null) {
            return;
        }
        ArrayList<MessageDM> list;
        if (manager.messages != null) {
            list = new ArrayList<>(manager.messages);
        } else {
            list = new ArrayList<>();
        }
        ArrayList<MessageDM> toRemove = new ArrayList<>();
        if (!Checks.isEmpty(list)) {
            for (MessageDM message : list) {
                // Only type 18 rows are removed. The list is copied first so removal does not
                // change the list being iterated.
                if (message.type == 18) {
                    toRemove.add(message);
                }
            }
            messageListManager.removeMessages(toRemove);
        }
        // The refresh task is posted even when nothing was removed.
        domain.runOnUi(new ListRefreshTask(this, false));
    }

    public final void updateSendButtonState() {
        boolean enabled = !CommonUtil.isEmpty(replyField.text);
        ButtonWidget button = sendButton;
        // Listeners are notified only on an actual change in enabled state.
        if (enabled != button.enabled) {
            button.enabled = enabled;
            button.notifyChange(button);
        }
        updateAttachImageButtonVisibility();
    }

    public final void sendAnalyticsEvent(int eventType) {
        Conversation conversation = conversationHolder.getActiveConversation();
        HashMap map = new HashMap<>();
        if (conversation != null && CommonUtil.isNotEmpty(conversation.acid)) {
            map.put("acid", conversation.acid);
        }
        domain.analytics.pushEvent(eventType, map);
    }

    public final boolean isConversationViewAllowed() {
        // A saved reply draft always allows the view. Without one, either an active inbox record
        // or showConversationHistory is needed.
        boolean replyEmpty = CommonUtil.isEmpty(controller.getReplyDraft());
        if (replyEmpty) {
            ConversationController conversationController = controller;
            com.google.android.material.internal.b0_2 storage = conversationController.storage;
            long userId = conversationController.user.localId;
            boolean hasActiveRecord;
            // The inbox record is read under the storage lock.
            synchronized (storage) {
                InboxRecord record = ((UserStore) storage.a).getInboxRecord(userId);
                hasActiveRecord = record != null ? record.isActive : false;
            }
            if (!hasActiveRecord && !showConversationHistory) {
                return false;
            }
        }
        return true;
    }

    public final void showFooter(int state) {
        replyBoxWidget.setVisible(false);
        updateAttachImageButtonVisibility();
        confirmationWidget.setVisible(false);
        FooterWidget footer = footerWidget;
        // The footer notifies only when its state actually changes.
        if (footer.state != state) {
            footer.state = state;
            footer.notifyChange(footer);
        }
    }

    public final void stopPolling() {
        ConversationPoller poller = conversationHolder.poller;
        if (poller != null) {
            // Everything runs under the poller lock. The holder is detached and both counters are
            // bumped before it is cleared. The scheduled poll task is removed even if the holder
            // was already null.
            synchronized (poller) {
                ConversationsHolder holder = poller.holder;
                if (holder != null) {
                    poller.active = false;
                    if (holder != null) {
                        ConversationViewListener listener = holder.callback;
                        if (listener != null) {
                            ConversationPresenter presenter = (ConversationPresenter) listener;
                            // The presenter's polling indicator is turned off on the UI thread.
                            presenter.domain.runOnUi(new PollingStateTask(presenter, false));
                        }
                    }
                    poller.generation.incrementAndGet();
                    poller.counter.incrementAndGet();
                    poller.holder = null;
                }
                poller.scheduler.remove(poller.pollTask);
            }
        }
    }

    public final void updateAttachImageButtonVisibility() {
        ButtonWidget button = attachImageButton;
        Conversation conversation = conversationHolder.getActiveConversation();
        button.setVisible(!conversation.isInPreIssueMode()
                && !((SdkConfig) widgetUpdater.config).getBoolean("fullPrivacy")
                && ((SdkConfig) widgetUpdater.config).getBoolean("allowUserAttachments"));
        ButtonWidget current = attachImageButton;
        // This can only narrow the config-based visibility above. The button is hidden when the
        // conversation ended or the reply box is hidden.
        if (current.visible) {
            current.setVisible(!conversationEnded && replyBoxWidget.visible);
        }
    }

    public final void updateBotInputUi() {
        if (isBotActive) {
            // While a bot runs with no input message pending, the user cannot type.
            if (botInputMessage == null) {
                replyBoxWidget.setVisible(false);
                return;
            }
            Conversation conversation = conversationHolder.getActiveConversation();
            // Bot input UI is applied only in in-progress states, or while a bot-driven resolution
            // is requested.
            if (ConversationUtil.isInProgressState(conversation.state)
                    || conversation.state == IssueState.RESOLUTION_REQUESTED && conversation.hasBotResolution) {
                MessageDM message = botInputMessage;
                int type = message.type;
                if (type == 14) {
                    InputRequestMessage inputMessage = (InputRequestMessage) message;
                    ReplyBoxWidget replyBox = replyBoxWidget;
                    InputConfig input = inputMessage.input;
                    // A null input always causes a notification. A non-null input notifies only
                    // when it differs from the current one.
                    if (input == null || !input.equals(replyBox.input)) {
                        replyBox.visible = true;
                        replyBox.input = input;
                        replyBox.notifyChange(replyBox);
                    }
                } else if (type == 18) {
                    domain.runOnUi(new ReplyStateTask(this, 1));
                } else if (type == 32) {
                    replyBoxWidget.setVisible(false);
                }
            }
        } else {
            ReplyBoxWidget replyBox = replyBoxWidget;
            boolean visible = replyBox.visible;
            if (visible && (replyBox.input != null || !visible)) {
                replyBox.input = null;
                replyBox.visible = true;
                replyBox.notifyChange(replyBox);
            }
            domain.runOnUi(new ListRefreshTask(this, false));
        }
    }

    public final void updateQuaraToView(QuaraToViewState state) {
        Helpers.logDebug("updateQuaraToView : " + state, null, null);
        ConversationView conversationView = view;
        if (conversationView != null) {
            QuaraToSheetView sheet = conversationView.quaraToSheet;
            sheet.currentState = state;
            // sheet.currentState is set before rendering, so the expanded or collapsed check at
            // the end reads the new state.
            if (state instanceof RootIntentsViewState) {
                RootIntentsViewState rootState = (RootIntentsViewState) state;
                sheet.collapsedView.setVisibility(View.GONE);
                sheet.expandedHeader.setVisibility(View.VISIBLE);
                sheet.headerButton.setVisibility(View.VISIBLE);
                sheet.headerButton.setOnClickListener(sheet.collapseClickListener);
                Helpers.setRotation(0.0F, sheet.headerButton);
                sheet.searchIcon.setVisibility(View.GONE);
                sheet.emptyResultsText.setVisibility(View.GONE);
                sheet.titleText.setText(rootState.title);
                ViewUtil.setDrawableTint(sheet.context, sheet.headerButton.getDrawable(), android.R.attr.textColorPrimary);
                sheet.intentList.setVisibility(View.VISIBLE);
                sheet.intentAdapter.submitList(new ArrayList<>(rootState.intents));
                sheet.searchInput.setHint(rootState.hint);
                SmartIntentBottomSheetBehavior behavior = sheet.getBehavior();
                if (behavior.y != 3) {
                    behavior.F(3);
                }
                // Q is true only for the root list state. The sub-intent and search states set it
                // to false.
                behavior.Q = true;
                sheet.headerButton.setContentDescription(sheet.context.getString(R.string.hs__picker_options_list_collapse_btn_voice_over));
            } else if (state instanceof CollapsedViewState) {
                sheet.renderCollapsed((CollapsedViewState) state);
            } else if (state instanceof SubIntentsViewState) {
                SubIntentsViewState subState = (SubIntentsViewState) state;
                sheet.collapsedView.setVisibility(View.GONE);
                sheet.expandedHeader.setVisibility(View.VISIBLE);
                sheet.headerButton.setVisibility(View.VISIBLE);
                sheet.searchIcon.setVisibility(View.GONE);
                sheet.emptyResultsText.setVisibility(View.GONE);
                sheet.titleText.setText(subState.title);
                sheet.headerButton.setOnClickListener(sheet.backClickListener);
                ImageView headerButton = sheet.headerButton;
                View header = sheet.expandedHeader;
                // Back arrow points the other way in right-to-left layouts
                Helpers.setRotation(header != null && header.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -90.0F : 90.0F, headerButton);
                ViewUtil.setDrawableTint(sheet.context, sheet.headerButton.getDrawable(), android.R.attr.textColorPrimary);
                sheet.intentList.setVisibility(View.VISIBLE);
                sheet.intentAdapter.submitList(new ArrayList<>(subState.intents));
                sheet.searchInput.setHint(subState.hint);
                SmartIntentBottomSheetBehavior behavior = sheet.getBehavior();
                if (behavior.y != 3) {
                    behavior.F(3);
                }
                behavior.Q = false;
                sheet.headerButton.setContentDescription(sheet.context.getString(R.string.hs__picker_search_edit_back_btn_voice_over));
            } else if (state instanceof SearchResultsViewState) {
                SearchResultsViewState searchState = (SearchResultsViewState) state;
                sheet.collapsedView.setVisibility(View.GONE);
                sheet.expandedHeader.setVisibility(View.VISIBLE);
                sheet.headerButton.setVisibility(View.GONE);
                sheet.searchIcon.setVisibility(View.VISIBLE);
                sheet.titleText.setText(searchState.title);
                ViewUtil.setDrawableTint(sheet.context, sheet.searchIcon.getDrawable(), android.R.attr.textColorPrimary);
                // Empty search results keep the list INVISIBLE rather than GONE and show the empty
                // text instead.
                if (Checks.isEmpty(searchState.results)) {
                    sheet.emptyResultsText.setVisibility(View.VISIBLE);
                    sheet.emptyResultsText.setText(searchState.emptyText);
                    sheet.intentList.setVisibility(View.INVISIBLE);
                } else {
                    sheet.emptyResultsText.setVisibility(View.GONE);
                    sheet.intentList.setVisibility(View.VISIBLE);
                    sheet.intentAdapter.submitList(new ArrayList<>(searchState.results));
                }
                SmartIntentBottomSheetBehavior behavior = sheet.getBehavior();
                if (behavior.y != 3) {
                    behavior.F(3);
                }
                behavior.Q = false;
            }
            // The view is told whether the sheet ended up collapsed after every update.
            if (!(conversationView.quaraToSheet.currentState instanceof CollapsedViewState)) {
                conversationView.onQuaraToExpanded();
            } else {
                conversationView.onQuaraToCollapsed();
            }
        }
    }

    public final void setHistoryLoading(boolean loading) {
        boolean notifyLoaded = false;
        if (loading) {
            MessagesAdapter adapter = view.adapter;
            if (adapter != null) {
                adapter.setHistoryLoaderVisible(true);
            }
            // The update is posted only when loading starts and the widget was not already
            // visible. Stopping never posts.
            notifyLoaded = !historyLoaderWidget.visible;
        } else {
            MessagesAdapter adapter = view.adapter;
            if (adapter != null) {
                adapter.setHistoryLoaderVisible(false);
            }
        }
        if (notifyLoaded) {
            postHistoryLoaderUpdate();
        }
    }

    public final void refreshReplyBoxVisibility() {
        Conversation conversation = conversationHolder.getActiveConversation();
        IssueState state = conversation.state;
        boolean visible = true;
        // REJECTED always hides input.
        if (state == IssueState.REJECTED) {
            hideReplyInput();
            visible = false;
        } else {
            // Input is hidden for RESOLUTION_ACCEPTED and COMPLETED_ISSUE_CREATED, and for a
            // requested resolution not driven by the bot.
            if ((state != IssueState.RESOLUTION_REQUESTED || conversation.hasBotResolution)
                    && state != IssueState.RESOLUTION_ACCEPTED && state != IssueState.COMPLETED_ISSUE_CREATED) {
                if (!isBotActive && (!conversation.hasBotResolution || state != IssueState.RESOLUTION_REQUESTED)) {
                    if (conversation.isInPreIssueMode() && !CommonUtil.isEmpty(conversation.preIssueId)) {
                        hideReplyInput();
                    } else {
                        // Outside bot flows, the smart intent handler decides whether typing is
                        // allowed.
                        visible = quaraToHandler.replyBoxAllowed;
                    }
                } else {
                    // In a bot flow, attachments are always hidden. The box stays closed while a
                    // bot input is pending, or after an option or input reply that has not reached
                    // state 4.
                    attachImageButton.setVisible(false);
                    if (!hasPendingBotInput) {
                        hideReplyInput();
                        if (messageListManager != null) {
                            int size = conversation.messages.size();
                            if (size > 0) {
                                MessageDM latestMessage = conversation.messages.get(size - 1);
                                if ((latestMessage instanceof UserOptionReplyMessage || latestMessage instanceof UserInputReplyMessage)
                                        && ((UserMessage) latestMessage).state != 4) {
                                    visible = false;
                                }
                            }
                        }
                    } else {
                        visible = false;
                    }
                }
            } else {
                visible = false;
            }
        }
        setReplyBoxVisible(visible);
    }

    public final void addAll(Collection<? extends MessageDM> collection) {
        Helpers.logDebug(StringBuilders.of("addAll called : ").append(collection.size()).toString(), null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        boolean botStarted;
        // Looks from the newest message back for bot start/end markers
        scan: {
            if (collection.size() != 0) {
                ArrayList list = new ArrayList<>(collection);
                int index = list.size() - 1;
                botStarted = false;
                for (; index >= 0; index--) {
                    MessageDM message = (MessageDM) list.get(index);
                    // Type 20 rows carry the bot control action.
                    if (20 == message.type) {
                        String action = ((BotControlMessage) message).actionType;
                        if ("bot_ended".equals(action)) {
                            break scan;
                        }
                        if ("bot_started".equals(action)) {
                            botStarted = true;
                        }
                    }
                }
            }
            // Reached only when the scan ends without meeting a "bot_ended". So botStarted stays
            // true only when the batch holds a "bot_ended" and a "bot_started" newer than it. For
            // example, [bot_started, text, bot_ended, bot_started] gives true, [bot_started, text]
            // gives false.
            botStarted = false;
        }
        if (botStarted) {
            ConversationManager.updateBotState(conversation, false);
        }
        ArrayList list = processMessages(collection);
        if (isBotActive) {
            // The draft is cleared once per bot session, and only after the user has messages. The
            // flag is reset when the bot is inactive so the next session clears again.
            if (!replyClearedForBot) {
                if (ConversationManager.hasUserMessages(conversation)) {
                    controller.saveReplyDraft("");
                    ReplyFieldWidget field = replyField;
                    field.text = "";
                    field.notifyChange(field);
                    replyClearedForBot = true;
                }
            }
        } else {
            replyClearedForBot = false;
        }
        MessageListManager manager = messageListManager;
        if (manager != null) {
            ArrayList newMessages = manager.prepareNewMessages(list);
            // New rows are sorted before being posted so they land in time order.
            Collections.sort(newMessages, new MessageComparator(1, manager));
            if (newMessages.size() > 0) {
                manager.domain.runOnUi(new ConversationTask(manager, newMessages, 4));
            }
        }
    }

    public final void addFirstUserMessage(Conversation conversation, String message, ArrayList intentIds) {
        // The draft and the field are cleared and input is hidden before the message is stored, so
        // the text cannot be sent twice.
        controller.saveReplyDraft("");
        ReplyFieldWidget field = replyField;
        field.text = "";
        field.notifyChange(field);
        hideReplyInput();
        // With intent ids the first message records the chosen intents. Otherwise it is the typed
        // text. Both start in state 3.
        if (Checks.isNotEmpty(intentIds)) {
            ConversationManager manager = this.conversationManager;
            Helpers.logDebug("Adding first user message via smart intent to DB and UI.", null, null);
            Pair timePair = TimeUtil.getCurrentAdjustedTime(manager.platform);
            String createdAt = (String) timePair.first;
            long epochTime = (Long) timePair.second;
            QuaraToUserMessage userMessage = new QuaraToUserMessage(intentIds, createdAt, epochTime, new Author("mobile", "", 4));
            Domain managerDomain = manager.domain;
            Platform managerPlatform = manager.platform;
            userMessage.domain = managerDomain;
            userMessage.platform = managerPlatform;
            userMessage.conversationLocalId = conversation.localId;
            userMessage.setState(3);
            manager.addMessage(conversation, userMessage);
        } else {
            ConversationManager manager = this.conversationManager;
            Helpers.logDebug("Adding first user message to DB and UI.", null, null);
            Pair timePair = TimeUtil.getCurrentAdjustedTime(manager.platform);
            String createdAt = (String) timePair.first;
            long epochTime = (Long) timePair.second;
            Author author = new Author("mobile", "", 4);
            UserMessage userMessage = new UserMessage(message, createdAt, epochTime, author);
            Domain managerDomain = manager.domain;
            Platform managerPlatform = manager.platform;
            userMessage.domain = managerDomain;
            userMessage.platform = managerPlatform;
            userMessage.conversationLocalId = conversation.localId;
            userMessage.setState(3);
            manager.addMessage(conversation, userMessage);
        }
    }

    public final void notifyMessagesChanged(int start, int count) {
        ConversationView conversationView = view;
        if (conversationView != null) {
            MessagesAdapter adapter = conversationView.adapter;
            if (adapter != null) {
                // Adapter positions include header rows. For example, with 1 header and start 5,
                // the change is reported at position 6.
                int position = adapter.getHeaderCount() + start;
                adapter.a.d(position, count);
            }
        }
    }

    public final void clearNotifications() {
        Conversation conversation = conversationHolder.getActiveConversation();
        controller.clearNotifications(conversation);
        ConversationController conversationController = controller;
        com.google.android.material.internal.b0_2 storage = conversationController.storage;
        String issueId = conversation.issueId;
        String stored = ((androidx.appcompat.app.r_2) storage.b).E("push_notification_data");
        // Missing stored data is treated as an empty object, so removing the issue key then writes
        // "{}".
        String json = CommonUtil.isEmpty(stored) ? "{}" : stored;
        try {
            JSONObject object = new JSONObject(json);
            object.remove(issueId);
            ((androidx.appcompat.app.r_2) storage.b).L("push_notification_data", object.toString());
        } catch (JSONException e) {
            // stored data is left unchanged
        }
        k2_2 delegateHolder = conversationController.domain.delegateHolder;
        // The delegate task is posted only when a delegate is set.
        if (delegateHolder.b_4 != null) {
            ((Domain) delegateHolder.a).runOnUi(new DelegateTask(delegateHolder, 0));
        }
    }

    public final void createPreIssue(Conversation conversation, String message, List<String> intentIds) {
        updateLastUserActivityTime();
        String greeting = config.getString("conversationGreetingMessage");
        // When offline the pre-issue fails at once through onPreIssueFailed and no request is
        // made.
        if (!isOnline) {
            onPreIssueFailed(new Exception("No internet connection."));
            return;
        }
        boolean noIntents = Checks.isEmpty(intentIds);
        ConversationController conversationController = controller;
        // An empty intent list is passed on as null.
        if (noIntents) {
            conversationController.createPreIssue(conversation, greeting, message, null, this);
        } else {
            conversationController.createPreIssue(conversation, greeting, message, intentIds, this);
        }
    }

    public final void createPreIssueFromQuaraTo(String treeId, ArrayList path, ArrayList intentIds, String query) {
        Helpers.logDebug("Trigger preissue creation via Smart intent", null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        ConversationManager manager = this.conversationManager;
        // Smart intent tree, path and query are persisted before the first message and the
        // pre-issue are created.
        conversation.quaraToTreeId = treeId;
        conversation.quaraToPath = path;
        conversation.quaraToQuery = query;
        manager.conversationDao.update(conversation);
        addFirstUserMessage(conversation, query, intentIds);
        createPreIssue(conversation, query, intentIds);
    }

    public final ArrayList processMessages(Collection collection) {
        Conversation conversation = conversationHolder.getActiveConversation();
        boolean wasBotActive = isBotActive;
        // isBotActive is read into wasBotActive first because processBotMessages overwrites it.
        // The transition checks below compare the value before the call with the value after it.
        ArrayList list = processBotMessages(collection, wasBotActive);
        if (!conversation.isInPreIssueMode()) {
            // The bot has just ended. Its leftover option rows are removed, and type 32 rows are
            // removed only when the conversation has a bot resolution. An active conversation then
            // gets a plain reply box back.
            if (wasBotActive && !isBotActive) {
                ConversationManager.updateBotState(conversation, ConversationManager.computeBotState(conversation));
                removeOptionsMessages();
                MessageListManager manager = messageListManager;
                if (manager != null && conversation.hasBotResolution) {
                    ArrayList<MessageDM> current;
                    if (manager.messages != null) {
                        current = new ArrayList<>(manager.messages);
                    } else {
                        current = new ArrayList<>();
                    }
                    ArrayList<MessageDM> toRemove = new ArrayList<>();
                    if (!Checks.isEmpty(current)) {
                        for (MessageDM message : current) {
                            if (message.type == 32) {
                                toRemove.add(message);
                            }
                        }
                        messageListManager.removeMessages(toRemove);
                    }
                }
                if (conversation.isActive()) {
                    ReplyBoxWidget replyBox = replyBoxWidget;
                    if (replyBox.input != null || !replyBox.visible) {
                        replyBox.input = null;
                        replyBox.visible = true;
                        replyBox.notifyChange(replyBox);
                    }
                    domain.runOnUi(new InputStateTask(this, 0));
                }
            } else if (isBotActive && !wasBotActive) {
                ConversationManager.updateBotState(conversation, false);
            }
        }
        refreshReplyBoxVisibility();
        return list;
    }

    public final void onAttachmentClicked(AttachmentMessage message) {
        ConversationsHolder holder = conversationHolder;
        int attachmentKind = com.google.android.material.datepicker.k_2.b(message.attachmentType);
        // Kind 10 is handled as a file attachment, kind 11 as an image, and other kinds do
        // nothing.
        if (attachmentKind != 10) {
            if (attachmentKind == 11) {
                ImageAttachmentMessage image = (ImageAttachmentMessage) message;
                ConversationViewListener listener = holder.callback;
                int state = image.downloadState;
                // An image in state 5 is opened. States 1–3 start a download after moving to state
                // 4. A tap in state 4 or any other state does nothing, so repeated taps do not
                // start a second download.
                if (state == 5) {
                    if (listener != null) {
                        String path = image.getFilePath();
                        String contentType = image.contentType;
                        ((ConversationPresenter) listener).openAttachment(path, contentType);
                    }
                } else if (state == 1 || state == 2 || state == 3) {
                    image.setState(4);
                    DownloadRequest request = new DownloadRequest(image.attachmentUrl, image.contentType, image.fileName);
                    Downloader downloader = ((AndroidPlatform) image.platform).getDownloader();
                    NetworkContext networkContext = new NetworkContext(image.domain, image.platform);
                    ImageDownloadCallback callback = new ImageDownloadCallback(image);
                    ((AndroidDownloader) downloader).startDownload(request, 2, networkContext, callback);
                }
            }
        } else {
            FileAttachmentMessage file = (FileAttachmentMessage) message;
            ConversationViewListener listener = holder.callback;
            int state = file.downloadState;
            // A file in state 3 is opened. State 1 moves to 2 before downloading, so taps during
            // state 2 are ignored.
            if (state == 3) {
                if (listener != null) {
                    String path = file.getFilePath();
                    String contentType = file.contentType;
                    ((ConversationPresenter) listener).openAttachment(path, contentType);
                }
            } else if (state == 1) {
                file.downloadState = 2;
                file.notifyUpdated();
                DownloadRequest request = new DownloadRequest(file.attachmentUrl, file.contentType, file.fileName);
                Downloader downloader = ((AndroidPlatform) file.platform).getDownloader();
                NetworkContext networkContext = new NetworkContext(file.domain, file.platform);
                FileDownloadCallback callback = new FileDownloadCallback(file);
                ((AndroidDownloader) downloader).startDownload(request, 2, networkContext, callback);
            }
        }
    }

    public final boolean onBackPressed() {
        QuaraToHandler handler = quaraToHandler;
        // Back is consumed only when a non-collapsed state is popped and another state remains to
        // show. Otherwise false lets the host handle back.
        if (!handler.viewStates.isEmpty()) {
            List list = null;
            Helpers.logDebug("On user pressed back button", null, null);
            if (!handler.viewStates.isTopOfType(CollapsedViewState.class)) {
                ViewStateStack stack = handler.viewStates;
                Object popped;
                synchronized (stack) {
                    if (stack.isEmpty()) {
                        popped = null;
                    } else {
                        popped = ((Stack) stack.states).pop();
                    }
                }
                QuaraToViewState state = (QuaraToViewState) popped;
                // Leaving search logs event 30 with "clr". Leaving sub-intents logs event 29 with
                // the parent node id when it is found.
                if (state instanceof SearchResultsViewState) {
                    HashMap map = handler.buildAnalyticsData();
                    map.put("clr", Boolean.TRUE);
                    handler.domain.analytics.pushEvent(30, map);
                } else if (state instanceof SubIntentsViewState) {
                    QuaraToNode node = handler.findNode(((SubIntentsViewState) state).nodeIds);
                    if (node != null) {
                        list = Collections.singletonList(node.id);
                    }
                    HashMap map = new HashMap<>();
                    map.put("acid", handler.conversation.acid);
                    if (Checks.isNotEmpty(list)) {
                        map.put("iids", JsonUtil.toJsonArray(list));
                    }
                    handler.domain.analytics.pushEvent(29, map);
                }
                QuaraToViewState top = (QuaraToViewState) handler.viewStates.peek();
                if (top != null) {
                    handler.presenter.updateQuaraToView(top);
                    return true;
                }
            }
        }
        return false;
    }

    public final void onOptionSelected(OptionInputMessage message, OptionSelection selection, boolean skipped) {
        MessageListManager manager = messageListManager;
        if (manager == null) {
            return;
        }
        // The index is taken before removal. The row above it, at index - 1, is then refreshed.
        if (message.options.displayType == 1) {
            int index = manager.messages.indexOf(message);
            messageListManager.removeMessages(Collections.singletonList(message));
            view.notifyItemsChanged(index - 1, 1);
        }
        updateLastUserActivityTime();
        int displayType = message.options.displayType;
        if (displayType == 1) {
            hideReplyInput();
        } else if (displayType == 2) {
            domain.runOnUi(new ListRefreshTask(this, true));
        }
        // The selection itself is sent on the serial queue after the UI changes.
        domain.runSerial(new OptionSelectionTask(this, message, selection, skipped));
    }

    public final void hideQuaraToView() {
        Helpers.logDebug("hideQuaraToView called", null, null);
        ConversationView conversationView = view;
        if (conversationView != null) {
            conversationView.hideKeyboard();
            ConversationView current = view;
            current.hideReplyField();
            current.quaraToSheet.reset(true);
            current.onQuaraToCollapsed();
        }
    }

    public final void initMessageList() {
        MessageListManager previous = messageListManager;
        // Detaches the old list manager so it no longer calls back into this presenter.
        if (previous != null) {
            previous.listener = null;
        }
        Conversation conversation = conversationHolder.getActiveConversation();
        conversationHolder.initialize();
        ConversationManager manager = this.conversationManager;
        IssueState state = conversation.state;
        // With the resolution question disabled, a pending non-bot resolution is auto-accepted
        // before the list is built.
        if (state == IssueState.RESOLUTION_REQUESTED && !conversation.hasBotResolution
                && !manager.sdkConfig.isResolutionQuestionEnabled()) {
            manager.sendResolution(conversation, true);
        }
        boolean hasMoreHistory = conversationHolder.historyLoader.hasMoreHistory();
        messageListManager = new MessageListManager(domain, platform);
        ArrayList summaries = conversationHolder.getSummaries();
        ArrayList allMessages = new ArrayList<>();
        for (Conversation item : conversationHolder.getAllConversations()) {
            ArrayList messages = new ArrayList<>();
            // A hidden conversation is shown as a single placeholder row instead of its messages.
            if (item.isHidden) {
                MessageDM placeholder = new HiddenConversationMessage(item.hiddenAt, item.hiddenReason);
                placeholder.domain = domain;
                placeholder.platform = platform;
                placeholder.conversationLocalId = item.localId;
                messages.add(placeholder);
            } else {
                Conversation active = conversationHolder.getActiveConversation();
                ArrayList itemMessages;
                // Only the active conversation with bot messages goes through bot processing,
                // which may insert option input rows.
                if (active.localId.equals(item.localId) && this.conversationManager.hasBotMessages(active)) {
                    itemMessages = processBotMessages(item.messages, false);
                } else {
                    ObservableList observable = item.messages;
                    itemMessages = new ArrayList<>(observable);
                }
                messages.addAll(itemMessages);
            }
            allMessages.addAll(messages);
        }
        MessageListManager listManager = messageListManager;
        listManager.setSummaries(summaries);
        ArrayList prepared = listManager.prepareNewMessages(allMessages);
        Collections.sort(prepared, new MessageComparator(1, listManager));
        listManager.messages = listManager.insertSeparators(listManager.mergeMessages(prepared), null, hasMoreHistory);
        if (!Checks.isEmpty(listManager.messages)) {
            ArrayList displayed = listManager.messages;
            MessageDM latestMessage = (MessageDM) displayed.get(displayed.size() - 1);
            Long latestConversationId = latestMessage.conversationLocalId;
            ConversationSummary lastSummary = (ConversationSummary) summaries.get(summaries.size() - 1);
            // When the newest row belongs to an earlier conversation than the last summary, for
            // example a new conversation with no messages yet, a date separator and a divider are
            // appended for it. The separator is marked rejected only for a non-archived
            // conversation in REJECTED.
            if (!Long.valueOf(lastSummary.localId).equals(latestConversationId)) {
                ConversationSummary summary = listManager.findSummary(latestMessage.conversationLocalId);
                boolean rejected;
                if (!(summary != null && summary.isArchived)) {
                    ConversationSummary stateSummary = listManager.findSummary(latestMessage.conversationLocalId);
                    rejected = (stateSummary == null ? IssueState.UNKNOWN : stateSummary.state) == IssueState.REJECTED;
                } else {
                    rejected = false;
                }
                long createdAt = lastSummary.createdAt;
                Date date = new Date(createdAt);
                DateSeparatorMessage separator = listManager.createDateSeparator(date, rejected);
                ConversationDividerMessage divider = listManager.createConversationDivider(date, false, lastSummary.localId);
                listManager.messages.add(separator);
                listManager.messages.add(divider);
            }
        }
        ArrayList displayed = listManager.messages;
        // Grouping is computed over the whole list, from index 0 to the last index.
        listManager.updateGrouping(displayed, 0, displayed.size() - 1);
        listManager.listener = this;
        ConversationView conversationView = view;
        ArrayList viewMessages = messageListManager.messages;
        Context context = conversationView.context;
        boolean showAgentName = conversationView.showAgentName;
        AdapterListener adapterListener = conversationView.listener;
        conversationView.adapter = new MessagesAdapter(context, viewMessages, showAgentName, adapterListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        layoutManager.e1(true);
        conversationView.recyclerView.setLayoutManager(layoutManager);
        conversationView.recyclerView.setAdapter(conversationView.adapter);
        conversationHolder.registerListener(this);
        // conversationEnded is set here only for REJECTED.
        conversationEnded = conversation.state == IssueState.REJECTED;
        String replyText = controller.getReplyDraft();
        Conversation activeConversation = conversationHolder.getActiveConversation();
        // Reply text is taken from the draft first. With no draft and no user messages, the
        // controller prefill is used, then the configured prefill text. A null result leaves the
        // field unchanged.
        if (CommonUtil.isEmpty(replyText)) {
            if (!ConversationManager.hasUserMessages(activeConversation)) {
                replyText = controller.getPrefillText();
                if (CommonUtil.isEmpty(replyText)) {
                    replyText = config.getString("conversationPrefillText");
                }
            }
        }
        if (replyText != null) {
            replyField.setText(replyText);
        }
    }

    public final void openAttachment(String path, String contentType) {
        ConversationView conversationView = view;
        if (androidx.appcompat.app.i0_2.y(path)) {
            Uri uri = Uri.parse(path);
            Intent intent = new Intent("android.intent.action.VIEW");
            // Read permission is granted so the receiving app can open the URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, contentType);
            PlatformError error = PlatformError.NO_APPS_FOR_OPENING_ATTACHMENT;
            try {
                conversationView.context.startActivity(intent);
            } catch (Exception e) {
                Object delegate = ContextHolder.instance.domain.delegateHolder.b_4;
                if (delegate != null) {
                    SupportDelegate supportDelegate = (SupportDelegate) delegate;
                    if (supportDelegate instanceof AttachmentDelegate) {
                        ((AttachmentDelegate) supportDelegate).openUri(uri);
                        return;
                    }
                }
                conversationView.showError(error);
            }
        } else {
            File file = CommonUtil.toValidFile(path);
            // A path that does not resolve to a file shows FILE_NOT_FOUND.
            if (file != null) {
                conversationView.launchFileIntent(ViewUtil.createViewIntent(conversationView.context, file, contentType), file);
            } else {
                conversationView.showError(PlatformError.FILE_NOT_FOUND);
            }
        }
    }

    public final void sendResolutionEvent(boolean accepted) {
        Helpers.logDebug("Sending resolution event : Accepted? " + accepted, null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        // Resolution answers are sent only while a resolution is requested, so repeated taps after
        // the state moves on do nothing.
        if (conversation.state == IssueState.RESOLUTION_REQUESTED) {
            conversationManager.sendResolution(conversation, accepted);
        }
    }

    public final void startNewConversation() {
        // The bot flag is reset and polling stopped before the old conversation is marked as
        // having requested a new one.
        isBotActive = false;
        stopPolling();
        ConversationManager manager = this.conversationManager;
        Conversation conversation = conversationHolder.getActiveConversation();
        conversation.newConversationRequested = true;
        manager.conversationDao.update(conversation);
        // In-place: footer state 1 is shown, and the latest active stored conversation is reused,
        // or a local one is created. It becomes active for the holder and the smart intent handler
        // before the state refresh and the list rebuild.
        if (startNewConversationInPlace) {
            replyBoxWidget.setVisible(false);
            updateAttachImageButtonVisibility();
            confirmationWidget.setVisible(false);
            FooterWidget footer = footerWidget;
            if (footer.state != 1) {
                footer.state = 1;
                footer.notifyChange(footer);
            }
            ConversationController conversationController = controller;
            List<Conversation> conversations = (List) conversationController.conversationDao.readConversations(conversationController.user.localId).data;
            ArrayList activeConversations = new ArrayList<>();
            Conversation latest = null;
            // Every stored conversation gets the current user's id. Only active ones are
            // candidates, and only the chosen one has its messages loaded.
            if (!conversations.isEmpty()) {
                for (Conversation item : conversations) {
                    item.userLocalId = conversationController.user.localId;
                    if (item.isActive()) {
                        activeConversations.add(item);
                    }
                }
                if (!activeConversations.isEmpty()) {
                    latest = ConversationUtil.getLatest(activeConversations);
                    latest.setMessages((List) conversationController.conversationDao.readMessages(latest.localId).data);
                }
            }
            if (latest == null) {
                latest = controller.createLocalConversation();
            }
            conversationHolder.setActiveConversation(latest);
            quaraToHandler.conversation = latest;
            sendOpenEvent();
            refreshConversationState();
            updateSendButtonState();
            initMessageList();
            j0_2 adapter = view.adapter;
            if (adapter != null) {
                adapter.d();
            }
        } else {
            HashMap map = new HashMap<>();
            boolean inPlace = startNewConversationInPlace;
            SdkConfig sdkConfig = this.config;
            // inPlace is always false in this branch, so the flag equals
            // showConversationHistoryAgent and conversationalIssueFiling and not fullPrivacy.
            map.put("create_new_pre_issue",
                    inPlace != (sdkConfig.getBoolean("showConversationHistoryAgent") && sdkConfig.getBoolean("conversationalIssueFiling")
                            ? !sdkConfig.getBoolean("fullPrivacy")
                            : false));
            ((SupportRouter) ((ConversationFragment) view.listener).router).callbacks.onNewConversation(map);
        }
    }

    public final void prependConversations(ArrayList conversations, boolean hasMore) {
        // An empty batch with no more history still tells the list that history has ended. An
        // empty batch with more history does nothing.
        if (Checks.isEmpty(conversations)) {
            if (!hasMore) {
                messageListManager.prependHistory(new ArrayList<>(), false);
            }
            return;
        }
        ArrayList summaries = conversationHolder.getSummaries();
        ArrayList allMessages = new ArrayList<>();
        for (Conversation conversation : (ArrayList<Conversation>) conversations) {
            ArrayList messages = new ArrayList<>();
            if (conversation.isHidden) {
                MessageDM placeholder = new HiddenConversationMessage(conversation.hiddenAt, conversation.hiddenReason);
                placeholder.domain = domain;
                placeholder.platform = platform;
                placeholder.conversationLocalId = conversation.localId;
                messages.add(placeholder);
            } else {
                messages.addAll(conversation.messages);
            }
            allMessages.addAll(messages);
        }
        MessageListManager manager = messageListManager;
        if (manager != null) {
            manager.setSummaries(summaries);
            messageListManager.prependHistory(allMessages, hasMore);
        }
    }

    public final ArrayList processBotMessages(Collection collection, boolean wasBotActive) {
        ArrayList list = new ArrayList<>(collection);
        Conversation conversation = conversationHolder.getActiveConversation();
        isBotActive = ConversationManager.isBotActive(list, wasBotActive);
        if (isBotActive) {
            MessageDM botMessage = ConversationManager.findBotInputMessage(conversation);
            MessageDM currentInput = botInputMessage;
            // If the bot input message is the one already tracked, the list is returned untouched.
            // Without this, the same options input would be inserted again on every update.
            if (currentInput != null && botMessage != null && currentInput.serverId.equals(botMessage.serverId)) {
                hasPendingBotInput = true;
                return list;
            }
            if (botMessage != null) {
                int type = botMessage.type;
                if (type == 15 || type == 17 || type == 31) {
                    int index = list.indexOf(botMessage);
                    if (index != -1) {
                        OptionInputMessage inputMessage;
                        long offset;
                        if (type == 15) {
                            OptionsMessage options = (OptionsMessage) botMessage;
                            inputMessage = new OptionInputMessage(options);
                            inputMessage.domain = domain;
                            inputMessage.platform = platform;
                            int position = options.position;
                            offset = position + 1;
                        } else if (type != 31) {
                            TextOptionsMessage options = (TextOptionsMessage) botMessage;
                            inputMessage = new OptionInputMessage(options);
                            inputMessage.domain = domain;
                            inputMessage.platform = platform;
                            offset = 1L;
                        } else {
                            ListOptionsMessage options = (ListOptionsMessage) botMessage;
                            inputMessage = new OptionInputMessage(options);
                            inputMessage.domain = domain;
                            inputMessage.platform = platform;
                            int position = options.position;
                            offset = position + 1;
                        }
                        // The input's time is the source message's time plus a few milliseconds,
                        // so it sorts directly after the message that spawned it. For example, a
                        // source at 1000 ms with position 2 gets offset 3, giving 1003 ms.
                        setCreatedTime(inputMessage, botMessage, offset);
                        // Only display type 1 gets its own row in the list. Other display types
                        // are tracked in botInputMessage without being inserted.
                        if (inputMessage.options.displayType == 1) {
                            list.add(index + 1, inputMessage);
                        }
                        botInputMessage = inputMessage;
                    }
                } else {
                    botInputMessage = botMessage;
                }
            } else {
                botInputMessage = botMessage;
            }
            // Any bot input found clears the earlier type 18 rows before hasPendingBotInput is
            // set. This holds even when the new input is not an options message.
            if (botMessage != null) {
                removeOptionsMessages();
                hasPendingBotInput = true;
                return list;
            }
        }
        hasPendingBotInput = false;
        return list;
    }

    public final void pushAnalyticsEvent(int eventType, HashMap map) {
        domain.analytics.pushEvent(eventType, map);
    }

    public final void sendOpenEvent() {
        Conversation conversation = conversationHolder.getActiveConversation();
        String serverId = conversation.serverId;
        String preIssueId = conversation.preIssueId;
        HashMap map = new HashMap<>();
        if (CommonUtil.isNotEmpty(conversation.acid)) {
            map.put("acid", conversation.acid);
        }
        int eventType;
        // A server id sends event 13 with "id". Otherwise event 10 is sent, with "preissue_id"
        // when present.
        if (CommonUtil.isNotEmpty(serverId)) {
            map.put("id", serverId);
            eventType = 13;
        } else {
            if (CommonUtil.isNotEmpty(preIssueId)) {
                map.put("preissue_id", preIssueId);
            }
            eventType = 10;
        }
        pushAnalyticsEvent(eventType, map);
    }

    public final void setReplyBoxVisible(boolean visible) {
        domain.runOnUi(new ReplyBoxToggleTask(this, visible, 1));
    }

    public final void updateLastUserActivityTime() {
        conversationManager.updateLastUserActivityTime(conversationHolder.getActiveConversation(), System.currentTimeMillis());
    }

    @Override
    public final void onConversationUpdated() {
        domain.runOnUi(new PresenterUiTask(this, 2));
    }

    @Override
    public final void onPreIssueCreated(long conversationId) {
        domain.runOnUi(new ReplyStateTask(this, 0));
    }

    @Override
    public final void onPreIssueFailed(Exception exception) {
        Helpers.logError("Error filing a pre-issue", exception);
        domain.runOnUi(new PresenterUiTask(this, 1));
    }

    public final void hideReplyInput() {
        ConversationView conversationView = view;
        if (conversationView != null) {
            conversationView.hideReplyField();
        }
        attachImageButton.setVisible(false);
        replyBoxWidget.setVisible(false);
    }

    public final void showConversationEndedFooter() {
        Conversation conversation = conversationHolder.getActiveConversation();
        controller.saveReplyDraft("");
        // Footer 8 is used for hidden conversations and 7 otherwise. The draft is cleared first so
        // it does not keep the view allowed.
        showFooter(conversation.isHidden ? 8 : 7);
        conversationEnded = true;
    }

    public final void postHistoryLoaderUpdate() {
        domain.runOnUi(new ReplyStateTask(this, 2));
    }
    // What the chat screen, its tasks and the conversation model reach the presenter by. The screen
    // sets its views (quaraToView, replyBox and the states) when it binds the presenter; the
    // conversation parts are those of the chat session.
    public ReplyBoxView quaraToView;
    public ReplyBoxView replyBox;
    public ConversationSnapshot issueSession;
    public ConversationSnapshot conversationProvider;
    public ConversationRegistry issueManager;
    public AuthInfo dispatcher;
    public AuthInfo uiRunner;
    public app.storage.ComponentProvider sdkConfig;
    public SettingsProvider appConfig;
    public MessageTimeline messageManager;
    public SearchResults viewListener;
    public QuaraToController quaraToController;
    public SearchController searchController;
    public ComposerController composer;
    public WindowInsetsHandler viewFactory;
    public ResolutionView actionRow;
    public ResolutionView attachButton;
    public ResolutionView replyButtonState;
    public BannerState bannerField;
    public ConversationState conversationState;
    public final ConnectionStatus loadingState = new ConnectionStatus();
    public final HashMap metadata = new HashMap();
    public MessageRecord lastSmartMessage;
    public MessageRecord lastBotMessage;
    public ConversationController conversationController;
    public boolean hasInternet = true;
    public boolean active;
    public boolean quaraToHidden;
    public boolean awaitingBotInput;

    /** Binds the presenter to the chat session's conversations and the screen's views. */
    public final void bind(ChatSession session, ConversationSnapshot snapshot, ReplyBoxView replyBoxView) {
        issueSession = snapshot;
        conversationProvider = snapshot;
        issueManager = session.registry;
        dispatcher = session.authInfo;
        uiRunner = session.authInfo;
        sdkConfig = session.component;
        quaraToView = replyBoxView;
        replyBox = replyBoxView;
        conversationController = controller;
        snapshot.listener = this;
    }

    public final void updateSendState() {
        updateSendButtonState();
    }

    public final void updateClearButton() {
        updateSendButtonState();
    }

    public final void refreshConversation() {
        refreshConversationState();
    }

    public final void loadConversation() {
        initMessageList();
    }

    public final void resumeConversation() {
        startNewConversation();
    }

    public final void notifyItemChanged(int start, int count) {
        notifyMessagesChanged(start, count);
    }

    /** Sends the first message again to start the pre-issue (a retry). */
    public final void sendGreeting(Conversation conversation, String message, List<String> intentIds) {
        createPreIssue(conversation, message, intentIds);
    }

    public final void updateResolutionState() {
        widgetUpdater.updateConfirmationWidget(confirmationWidget, conversationHolder.getActiveConversation());
    }

    /** Shows or hides the resolution question's answer buttons on the UI thread. */
    public final void postShowResolution(boolean show) {
        domain.runOnUi(() -> confirmationWidget.setVisible(show && conversationHolder.getActiveConversation().isResolutionRequested()));
    }

    public final void updateUiState(boolean isActive) {
        active = isActive;
        refreshReplyBoxVisibility();
    }

    public final void scheduleRefresh() {
        domain.runOnUi(new ListRefreshTask(this, false));
    }

    public final void refreshView() {
        scheduleRefresh();
    }

    public final void resetReplyState() {
        controller.saveReplyDraft("");
        replyField.setText("");
    }

    public final void clearBotInputState() {
        botInputMessage = null;
        hasPendingBotInput = false;
        awaitingBotInput = false;
    }

    public final void setQuaraToExpanded(boolean expanded) {
        quaraToHidden = !expanded;
    }

    public final void showQuaraToState(app.quarato.ViewSection state) {
        quaraToHidden = !state.visible;
        setReplyBoxVisible(!state.visible);
    }

    /** The person picked a smart intent: it starts the pre-issue with the intents' path. */
    public final void onQuaraToLeafSelected(String treeId, ArrayList intentIds, ArrayList intentNames, String query) {
        createPreIssueFromQuaraTo(treeId, intentNames, intentIds, query);
    }

    /** A failed upload: an offline device shows the network error. */
    public static void onUploadResult(ConversationPresenter presenter, AppException exception) {
        if (exception.errorCode == ErrorCode2.NO_CONNECTION) {
            presenter.hasInternet = false;
            presenter.domain.runOnUi(new PresenterUiTask(presenter, 4));
        }
    }
}
