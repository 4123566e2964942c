/*
 * Drives one chat screen over a chat session's conversations, keeping the screen's widget states
 * (reply box, attach button, footer, resolution question) in step with the active conversation.
 * The constructor binds to the session and views, makes sure an active conversation exists, builds
 * the widget states and then the message timeline. refreshConversationState chooses what the
 * screen offers: waiting for a pre-issue, auto-filing one, the smart intent sheet, or the bot and
 * reply input. Messages reach the screen through addAll, which runs processMessages and
 * processBotMessages to track the bot's pending question before posting rows to the
 * MessageTimeline. Sync callbacks, pre-issue results and most view changes are posted to the UI
 * thread through domain.runOnUi, and requests go through domain.runSerial.
 */
package app.conversation2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.helpshift.util.i_2;
import com.helpshift.util.j_2;
import com.helpshift.util.q_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.chatui.MessagesAdapter;
import app.controller.PreIssueCallback;
import app.conversation.model.Conversation;
import app.conversation.model.ConversationInfo;
import app.conversation.model2.ConversationStatus;
import app.conversation3.AdminImageAttachmentMessage;
import app.conversation3.AttachmentMessage;
import app.conversation3.ConversationClosed;
import app.conversation3.MessageGroup;
import app.conversation3.OptionsMessage;
import app.conversation3.OptionMessage;
import app.conversation3.OptionsInputMessage;
import app.conversation3.SessionKey;
import app.conversation3.SuggestionList;
import app.conversation3.TextMessage;
import app.conversationdm.ConversationPoller;
import app.error.AttachmentErrorCode;
import app.message.InputRequestMessage;
import app.model2.KeyValuePair;
import app.quarato.SortComparator;
import app.quarato.ItemGroup;
import app.quarato.QuaraToManager;
import model.SmartIntentTree;
import app.quarato.ViewSection;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.text.StringBuilders;
import app.time.TimeUtil;
import app.time.TimeUtils;
import app.ui.ConversationScreen;
import app.ui.util.AppUtils2;
import app.viewstate.FooterState;
import app.viewstate.TextState;
import app.widgetstate.WidgetUpdater;
import app.chat.ui.ChatSessionImpl;
import app.chat.ui.ReplyBoxView;
import app.composer.ComposerController;
import app.conversation.data.ConversationSnapshot;
import app.conversation.manager.ChatSession;
import app.conversation.registry.ConversationRegistry;
import app.conversation3.MessageRecord;
import app.error.AppException;
import app.error.ErrorCode2;
import app.listener.ConversationListener;
import app.settings.SettingsProvider;
import app.state.ConnectionStatus;
import app.state.ConversationState;
import app.viewstate.BannerState;
import auth.AuthInfo;
import observable.ResolutionView;

public final class ConversationPresenter implements PreIssueCallback, ConversationListener, ActionHandler, VisibilityChangeListener {
    /**
     * True while the active conversation holds a bot input message. Only processBotMessages sets
     * it, and the reply box rules in refreshReplyBoxVisibility, addAll and updateBotInputUi read
     * it.
     */
    public boolean isBotActive;
    /**
     * Lets addAll clear the reply draft only once per bot session. It is reset whenever addAll
     * runs while no bot is active.
     */
    public boolean replyClearedForBot;
    public boolean isStarted;
    public ConversationScreen screen;
    public boolean isShown;
    /**
     * Set by showConversationEndedFooter, and by initMessageList for a REJECTED conversation.
     * While true, updateAttachImageButtonVisibility keeps the attach button off.
     */
    public boolean conversationEnded;
    public HashMap eventData;
    public String pendingQuery;
    public String pendingMessage;
    /**
     * Runs work on the serial runner (runSerial) and the UI thread (runOnUi), and holds the
     * analytics, the listener registry and the one QuaraToManager shared by every presenter of
     * this domain.
     */
    public AuthInfo domain;
    public ComponentProvider platform;
    public final ChatSession controller;
    public final ConversationSnapshot conversationHolder;
    public final SettingsProvider config;
    /**
     * Consulted by isConversationViewAllowed only when there is no reply draft and no stored
     * conversation is still open.
     */
    public boolean showConversationHistory;
    public ConversationRegistry conversationManager;
    public WidgetUpdater widgetUpdater;
    public QuaraToManager quaraToManager;
    public TextState replyField;
    public FooterState footerWidget;
    public ResolutionView confirmationWidget;
    public ReplyBoxView view;
    /**
     * Chooses the path in startNewConversation: true swaps in another conversation inside this
     * presenter, false hands off to the screen's flow controller.
     */
    public boolean startNewConversationInPlace;

    /** The chat screen's presenter over the chat session's conversations, shown in the screen's reply box and list. */
    public ConversationPresenter(ChatSession session, ReplyBoxView replyBoxView) {
        // The session supplies the component, auth info and the snapshot from open(null). The
        // "conversationalIssueFiling" setting becomes startNewConversationInPlace, and history is
        // always shown.
        this(session.component, session.authInfo, session, session.open(null), replyBoxView,
                session.authInfo.config.getBoolean("conversationalIssueFiling"), true);
    }

    /**
     * The order of steps matters. bind runs first, so the screen-facing fields (issueManager,
     * conversationProvider, dispatcher) are set. The active conversation is ensured before any
     * widget reads it. The view is assigned just before initMessageList, which builds the adapter
     * on that view.
     */
    public ConversationPresenter(ComponentProvider platform, AuthInfo domain, ChatSession controller,
                                 ConversationSnapshot conversationHolder, ReplyBoxView view,
                                 boolean startNewConversationInPlace, boolean showConversationHistory) {
        eventData = new HashMap<>();
        pendingQuery = "";
        pendingMessage = "";
        this.domain = domain;
        this.platform = platform;
        this.controller = controller;
        this.conversationHolder = conversationHolder;
        config = domain.config;
        this.showConversationHistory = showConversationHistory;
        conversationManager = controller.registry;
        bind(controller, conversationHolder, view);
        // Registers with the domain's listener list and as the session's screen listener, so
        // conversation updates and pre-issue results come back to this presenter.
        domain.listenerRegistry.list.add(this);
        controller.screenListener = this;
        widgetUpdater = new WidgetUpdater(config, controller);
        // A user without a conversation starts with a local one, filed by the first message.
        if (conversationHolder.getActiveConversation() == null) {
            conversationHolder.conversations.add(controller.createLocalConversation());
        }
        Conversation conversation = conversationHolder.getActiveConversation();
        user.ResponseHandler user = controller.user;
        QuaraToManager intentManager;
        // One QuaraToManager is shared per domain. It is created lazily under the domain lock
        // so two presenters cannot each create one.
        synchronized (domain) {
            if (domain.quaraToManager == null) {
                domain.quaraToManager = new QuaraToManager(domain, platform);
            }
            intentManager = domain.quaraToManager;
        }
        quaraToManager = intentManager;
        quaraToController = new QuaraToController(platform, domain, intentManager, user, conversation, this);
        replyField = new TextState();
        boolean conversationViewAllowed = isConversationViewAllowed();
        FooterState footer = new FooterState();
        // The footer state follows the conversation, and whether the conversation view is allowed
        // is passed along with it.
        widgetUpdater.updateFooter(footer, conversation, conversationViewAllowed);
        footerWidget = footer;
        Conversation activeConversation = conversationHolder.getActiveConversation();
        ResolutionView attachButton = new ResolutionView();
        // The attach button starts on only for a conversation that is not a pre-issue, with
        // "fullPrivacy" off and "allowUserAttachments" on. This is the first half of the rule that
        // updateAttachImageButtonVisibility reapplies.
        attachButton.setValue(!activeConversation.isPreissue()
                && !widgetUpdater.config.getBoolean("fullPrivacy")
                && widgetUpdater.config.getBoolean("allowUserAttachments"));
        this.attachButton = attachButton;
        replyButtonState = new ResolutionView();
        ResolutionView replyBox = new ResolutionView();
        // && binds tighter than ||. A hidden conversation never shows the box. Otherwise it shows
        // while the conversation is not ended, or when it ended as RESOLUTION_REJECTED and the
        // view is allowed. For example, an ended, RESOLUTION_REJECTED, visible conversation with a
        // draft saved shows it.
        replyBox.setVisible(!conversation.hidden
                && (!conversation.isEnded() || conversation.status == ConversationStatus.RESOLUTION_REJECTED && conversationViewAllowed));
        actionRow = replyBox;
        ResolutionView confirmation = new ResolutionView();
        widgetUpdater.updateConfirmationWidget(confirmation, conversation);
        confirmationWidget = confirmation;
        this.domain.runSerial(new SearchTask(this, 2));
        conversationHolder.listener = this;
        // The active conversation reports its changes to the snapshot, which passes them on to
        // this presenter as its listener.
        conversationHolder.getActiveConversation().listener = conversationHolder;
        this.view = view;
        // Each conversation's messages are prepared by the registry before initMessageList turns
        // them into rows.
        for (Conversation item : conversationHolder.getConversations()) {
            conversationManager.prepareMessages(item);
        }
        initMessageList();
        this.startNewConversationInPlace = startNewConversationInPlace;
    }

    /** A failed upload, or another request, while the device is offline shows the network error. */
    public static void onUploadResult(ConversationPresenter presenter, AppException exception) {
        // Only a NO_CONNECTION error, together with the check on the platform's context, leads to
        // the posted SearchTask. Any other error code does nothing here.
        if (exception.errorCode == ErrorCode2.NO_CONNECTION
                && !q_2.g(((DownloadComponent) presenter.platform).context)) {
            presenter.domain.runOnUi(new SearchTask(presenter, 0));
        }
    }

    /**
     * The offset is added in milliseconds before formatting. For example, a source timestamp of
     * 1000 with offset 1 formats the Date for 1001.
     */
    public static void setCreatedTime(OptionsInputMessage message, MessageRecord source, long offset) {
        // The time goes through the formatter and is parsed back. This keeps timestamp
        // consistent with the createdAt string, at the string's precision.
        Date date = new Date(source.timestamp + offset);
        String createdAt = TimeUtils.dateFormat.format(date);
        long epochTime = TimeUtils.parseTime(createdAt);
        // A blank formatted string leaves the message's createdAt as it was, but timestamp is
        // still replaced by the parsed value.
        if (!AppUtils2.isBlank(createdAt)) {
            message.createdAt = createdAt;
        }
        message.timestamp = epochTime;
    }

    /**
     * Called on open and after every conversation change, and it may run again for the same
     * conversation. It resets the reply box and widgets and reattaches the listeners, because the
     * active conversation may have been swapped. It then takes exactly one of four paths, each
     * ending the method.
     */
    public final void refreshConversationState() {
        Conversation conversation = conversationHolder.getActiveConversation();
        boolean conversationViewAllowed = isConversationViewAllowed();
        actionRow.setVisible(!conversation.hidden
                && (!conversation.isEnded() || conversation.status == ConversationStatus.RESOLUTION_REJECTED && conversationViewAllowed));
        widgetUpdater.updateConfirmationWidget(confirmationWidget, conversation);
        widgetUpdater.updateFooter(footerWidget, conversation, conversationViewAllowed);
        conversationHolder.getActiveConversation().messages.a = this;
        conversationHolder.listener = this;
        conversationHolder.getActiveConversation().listener = conversationHolder;
        // An unfiled conversation that already holds the person's message is waiting for its
        // pre-issue. The box is hidden unless the last message's sendState is 4, and a request in
        // progress marks that message state 3. Returning here keeps the auto-send and the smart
        // intent sheet from starting a second pre-issue.
        if (!ConversationRegistry.isIssueFiled(conversation)) {
            if (ConversationRegistry.hasUserMessages(conversation)) {
                j_2<MessageRecord> messages = conversation.messages;
                MessageRecord latestMessage = messages.get(messages.size() - 1);
                if (latestMessage instanceof TextMessage) {
                    TextMessage userMessage = (TextMessage) latestMessage;
                    if (userMessage.sendState != 4) {
                        actionRow.setVisible(false);
                    }
                    if (controller.inProgress) {
                        userMessage.setState(3);
                    }
                }
                return;
            }
        }
        // Auto-send needs both "autoFillFirstPreIssueMessage" and a non-blank
        // "initialUserMessageToAutoSendInPreissue". The message is shown first and filed second,
        // so it is in the list before the request's callbacks arrive.
        if (!ConversationRegistry.isIssueFiled(conversation)
                && config.store.y("autoFillFirstPreIssueMessage", Boolean.FALSE)) {
            String message = config.getString("initialUserMessageToAutoSendInPreissue");
            if (!AppUtils2.isBlank(message)) {
                i_2.logDebug("Auto-filing preissue with client set user message.", null, null);
                i_2.logDebug("Trigger preissue creation via Conversational flow", null, null);
                Conversation active = conversationHolder.getActiveConversation();
                addFirstUserMessage(active, message, null);
                createPreIssue(active, message, null);
                return;
            }
        }
        QuaraToManager intentManager = quaraToManager;
        SettingsProvider intentConfig = intentManager.executor.config;
        androidx.appcompat.app.r_2 store = intentConfig.store;
        boolean showQuaraTo;
        // The sheet needs "quaraToEnabled", no "conversationPrefillText", and auto-send not
        // configured (flag off or message blank). It also needs a conversation that is neither
        // filed nor has a user message. For example, with quaraToEnabled on and prefill text "Hi",
        // showQuaraTo is false.
        if (store.y("quaraToEnabled", Boolean.FALSE)
                && !AppUtils2.isNotBlank(intentConfig.getString("conversationPrefillText"))
                && (!intentConfig.store.y("autoFillFirstPreIssueMessage", Boolean.FALSE)
                || !AppUtils2.isNotBlank(intentConfig.getString("initialUserMessageToAutoSendInPreissue")))) {
            showQuaraTo = !ConversationRegistry.isIssueFiled(conversation)
                    && !ConversationRegistry.hasUserMessages(conversation);
        } else {
            showQuaraTo = false;
        }
        if (showQuaraTo) {
            QuaraToController handler = quaraToController;
            i_2.logDebug("Showing smart intent UI", null, null);
            ConversationPresenter presenter = handler.conversationView;
            presenter.setReplyBoxVisible(false);
            // The controller opens once per presenter. Later refreshes only hide the reply box
            // again.
            if (!handler.isOpen) {
                QuaraToManager manager = handler.presenter;
                SmartIntentTree tree = manager.dataStore.G(handler.sectionRef);
                boolean treeIsFresh;
                if (tree != null) {
                    long fetchedAt = tree.lastRefreshedAt;
                    // The tree counts as fresh while younger than the SLA, which defaults to
                    // 600000 ms. For example, a tree fetched 5 minutes ago is shown from
                    // the store without a fetch.
                    long sla = manager.executor.config.store.B("quaraToTreeSLA", 600000L);
                    treeIsFresh = clock.TimeUtils.currentTimeMillis(manager.platform) - fetchedAt < sla;
                } else {
                    treeIsFresh = false;
                }
                // isOpen is set before the freshness branch, so both the cached path and the fetch
                // path count as opened, and later refreshes skip this block.
                handler.isOpen = true;
                if (treeIsFresh) {
                    manager.notifyTreeAvailable(handler.sectionRef, tree);
                    return;
                }
                // The sheet shows its loading state from here until the fetched tree is delivered.
                handler.isLoading.setValue(true);
                user.ResponseHandler intentUser = handler.sectionRef;
                // Fetch the tree only once per user
                if (!manager.fetchingTreeIds.contains(intentUser.localId)) {
                    manager.fetchingTreeIds.add(intentUser.localId);
                    manager.executor.runSerial(new app.quarato.DispatchTask(manager, intentUser, 0));
                }
            }
            return;
        }
        // A filed conversation's messages go through processMessages, so the bot state and the
        // reply box match them before updateBotInputUi applies the bot's question.
        if (ConversationRegistry.isIssueFiled(conversation)) {
            processMessages(conversation.messages);
        }
        updateBotInputUi();
    }

    /**
     * Without a timeline there is nothing to remove, and no refresh is scheduled either.
     */
    public final void removeOptionsMessages() {
        MessageTimeline manager = messageManager;
        if (manager == null) {
            return;
        }
        ArrayList<MessageRecord> list;
        if (manager.items != null) {
            list = new ArrayList<>(manager.items);
        } else {
            list = new ArrayList<>();
        }
        ArrayList<MessageRecord> toRemove = new ArrayList<>();
        if (!q_2.e(list)) {
            for (MessageRecord message : list) {
                // Only option input rows are removed. The list is copied first so removal does not
                // change the list being iterated.
                if (message instanceof OptionsInputMessage) {
                    toRemove.add(message);
                }
            }
            // postMessages receives the collected rows even when none matched, in which case the
            // list is empty.
            messageManager.postMessages(toRemove);
        }
        // The redraw is scheduled in every case once a timeline exists, whether or not option rows
        // were found.
        scheduleRefresh();
    }

    /**
     * Send is enabled exactly when the reply text is not blank. The attach button is recomputed on
     * every call as well.
     */
    public final void updateSendButtonState() {
        boolean enabled = !AppUtils2.isBlank(replyField.text);
        ResolutionView button = replyButtonState;
        if (enabled != button.value) {
            button.setValue(enabled);
        }
        updateAttachImageButtonVisibility();
    }

    /**
     * "acid" is added only when the active conversation has a non-blank author; otherwise the
     * event goes out with an empty map.
     */
    public final void sendAnalyticsEvent(int eventType) {
        Conversation conversation = conversationHolder.getActiveConversation();
        HashMap map = new HashMap<>();
        if (conversation != null && AppUtils2.isNotBlank(conversation.author)) {
            map.put("acid", conversation.author);
        }
        domain.analytics.pushEvent(eventType, map);
    }

    public final boolean isConversationViewAllowed() {
        // A saved reply draft always allows the view. Without one, either an active stored
        // conversation or showConversationHistory is needed.
        boolean replyEmpty = AppUtils2.isBlank(controller.getReplyDraft());
        if (replyEmpty) {
            ChatSession conversationController = controller;
            long userId = conversationController.user.localId;
            boolean hasActiveRecord = false;
            // Stored conversations are read from the DAO on each call, and one that is not ended
            // is enough. For example, with two stored conversations, one ended and one open,
            // hasActiveRecord is true.
            for (Conversation stored : conversationController.conversationDao.getConversations(userId).data) {
                hasActiveRecord |= !stored.isEnded();
            }
            if (!hasActiveRecord && !showConversationHistory) {
                return false;
            }
        }
        return true;
    }

    /**
     * actionRow is hidden before updateAttachImageButtonVisibility runs, so the attach button's
     * second check sees a hidden row and turns off too.
     */
    public final void showFooter(int state) {
        actionRow.setVisible(false);
        updateAttachImageButtonVisibility();
        confirmationWidget.setVisible(false);
        FooterState footer = footerWidget;
        if (footer.value != state) {
            footer.setValue(state);
        }
    }

    /** While the chat shows, its conversations are synced on their own ("enableInboxPolling"). */
    public final void startPolling() {
        if (config.getBoolean("enableInboxPolling")) {
            conversationHolder.poller.start(conversationHolder);
        }
    }

    /**
     * A snapshot without a poller is tolerated, so stopping before any start does nothing.
     */
    public final void stopPolling() {
        ConversationPoller poller = conversationHolder.poller;
        if (poller != null) {
            poller.stop();
        }
    }

    public final void updateAttachImageButtonVisibility() {
        ResolutionView button = attachButton;
        Conversation conversation = conversationHolder.getActiveConversation();
        button.setValue(!conversation.isPreissue()
                && !widgetUpdater.config.getBoolean("fullPrivacy")
                && widgetUpdater.config.getBoolean("allowUserAttachments"));
        // Second pass: an attach button allowed by settings stays on only while the conversation
        // is not marked ended and the reply row is visible. For example, with attachments allowed
        // but actionRow hidden, it ends false.
        ResolutionView current = attachButton;
        if (current.value) {
            current.setValue(!conversationEnded && actionRow.visible);
        }
    }

    /**
     * While the bot is active, the reply box follows the bot's question: hidden with no question,
     * shown for an input request, and an options question is handed to a posted UiUpdateTask.
     * Without a bot, the box is re-shown only if actionRow was already visible, and the list is
     * redrawn.
     */
    public final void updateBotInputUi() {
        if (isBotActive) {
            if (lastBotMessage == null) {
                actionRow.setVisible(false);
                return;
            }
            Conversation conversation = conversationHolder.getActiveConversation();
            // Bot input UI is applied only while the conversation is in progress.
            if (!conversation.isEnded() && !conversation.isResolutionRequested()) {
                MessageRecord message = lastBotMessage;
                if (message instanceof InputRequestMessage) {
                    // The reply box shows the keyboard the question asks for.
                    setReplyBoxVisible(true);
                } else if (message instanceof OptionsInputMessage) {
                    lastSmartMessage = message;
                    // lastSmartMessage holds the options input so the posted task can read it on
                    // the UI thread.
                    domain.runOnUi(new UiUpdateTask(this, 1));
                }
            }
        } else {
            ResolutionView replyBox = actionRow;
            boolean visible = replyBox.visible;
            if (visible) {
                setReplyBoxVisible(true);
            }
            scheduleRefresh();
        }
    }

    /** Shows the smart intent sheet's state: the state's title and items in the sheet of the screen. */
    public final void updateQuaraToView(ViewSection state) {
        i_2.logDebug("updateQuaraToView : " + state, null, null);
        ReplyBoxView conversationView = view;
        if (conversationView != null) {
            showQuaraToState(state);
            // This call comes after showQuaraToState, so it overrides the quaraToHidden value that
            // showQuaraToState set. An ItemGroup state leaves the sheet collapsed, and every other
            // state expands it.
            setQuaraToExpanded(!(state instanceof ItemGroup));
        }
    }

    public final void setHistoryLoading(boolean loading) {
        boolean notifyLoaded = false;
        if (loading) {
            MessagesAdapter adapter = view.adapter;
            // The update is posted only when loading starts and the loader was not already
            // visible. Stopping never posts.
            notifyLoaded = adapter != null && !adapter.historyLoaderVisible;
        } else {
            MessagesAdapter adapter = view.adapter;
            if (adapter != null) {
                // Hiding acts on the adapter immediately in the calling thread. Showing is posted
                // through postHistoryLoaderUpdate.
                adapter.setHistoryLoaderVisible(false);
            }
        }
        if (notifyLoaded) {
            postHistoryLoaderUpdate();
        }
    }

    /**
     * Computes one visibility flag and applies it once at the end. REJECTED, RESOLUTION_REQUESTED,
     * RESOLUTION_ACCEPTED and COMPLETED_ISSUE_CREATED always give false. The other states depend
     * on whether the bot is active, whether a pre-issue is pending and whether the smart intent
     * sheet is open.
     */
    public final void refreshReplyBoxVisibility() {
        Conversation conversation = conversationHolder.getActiveConversation();
        ConversationStatus state = conversation.status;
        boolean visible = true;
        // A rejected conversation also loses the attach button and the reply row through
        // hideReplyInput.
        if (state == ConversationStatus.REJECTED) {
            hideReplyInput();
            visible = false;
        } else {
            // Input is hidden for RESOLUTION_ACCEPTED and COMPLETED_ISSUE_CREATED, and for a
            // requested resolution.
            if (state != ConversationStatus.RESOLUTION_REQUESTED
                    && state != ConversationStatus.RESOLUTION_ACCEPTED && state != ConversationStatus.COMPLETED_ISSUE_CREATED) {
                if (!isBotActive) {
                    if (!ConversationRegistry.isIssueFiled(conversation) && conversation.preIssueId == null
                            && ConversationRegistry.hasUserMessages(conversation)) {
                        // The person's first message waits for its pre-issue, as on open: the box
                        // shows once it is filed.
                        visible = false;
                    } else if (conversation.isPreissue() && !AppUtils2.isBlank(conversation.preIssueId)) {
                        hideReplyInput();
                    } else if (quaraToController.isOpen) {
                        visible = quaraToController.isReplyEnabled;
                    }
                } else {
                    // An active bot never allows attachments, whatever the settings say.
                    attachButton.setValue(false);
                    // When the bot is active but not waiting for input, the box stays hidden if
                    // the latest message is a TextMessage whose sendState is not 4. Otherwise
                    // visible keeps its true value and the final call shows the box again.
                    if (!awaitingBotInput) {
                        hideReplyInput();
                        if (messageManager != null) {
                            int size = conversation.messages.size();
                            if (size > 0) {
                                MessageRecord latestMessage = conversation.messages.get(size - 1);
                                if (latestMessage instanceof TextMessage
                                        && ((TextMessage) latestMessage).sendState != 4) {
                                    visible = false;
                                }
                            }
                        }
                    } else {
                        // While a bot question is pending, the box shows unless the question is an
                        // options picker, which has its own input.
                        visible = !(lastBotMessage instanceof OptionsInputMessage);
                    }
                }
            } else {
                visible = false;
            }
        }
        // The flag is applied through the posted setReplyBoxVisible, so any hideReplyInput call
        // above has already changed attachButton and actionRow synchronously.
        setReplyBoxVisible(visible);
    }

    /**
     * Runs processMessages first, so bot state and reply box are up to date. It then filters the
     * rows to displayable ones, sorts them with the timeline's comparator and posts them in one
     * ChatTask. If nothing is displayable, nothing is posted and the list does not scroll.
     */
    public final void addAll(Collection<? extends MessageRecord> collection) {
        i_2.logDebug(StringBuilders.of("addAll called : ").append(collection.size()).toString(), null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        ArrayList list = processMessages(collection);
        if (isBotActive) {
            // The draft and field are cleared once, after the person has a message in a bot
            // conversation. replyClearedForBot blocks repeats until a call made with no bot active
            // resets it.
            if (!replyClearedForBot) {
                if (ConversationRegistry.hasUserMessages(conversation)) {
                    controller.saveReplyDraft("");
                    TextState field = replyField;
                    field.setText("");
                    replyClearedForBot = true;
                }
            }
        } else {
            replyClearedForBot = false;
        }
        MessageTimeline manager = messageManager;
        if (manager != null) {
            ArrayList newMessages = manager.filterDisplayable(list);
            Collections.sort(newMessages, new SortComparator(1, manager));
            // The newest row is followed only when something was actually posted.
            if (newMessages.size() > 0) {
                manager.taskRunner.runOnUi(new app.sync.ChatTask(manager, newMessages, 4));
                followNewestRow();
            }
        }
    }

    /** At the newest messages the list follows them; scrolled up, the jump button brings it down. */
    public final void followNewestRow() {
        // Nothing happens without a view, or while the jump button is visible because the person
        // has scrolled up.
        if (view != null && view.scrollJumpButton.getVisibility() != View.VISIBLE) {
            messageManager.taskRunner.runOnUi(new UiUpdateTask(this, 2));
        }
    }

    /** The person's first message shows in the chat, not sent yet, before the pre-issue starts with it. */
    public final void addFirstUserMessage(Conversation conversation, String message, ArrayList intentIds) {
        controller.saveReplyDraft("");
        TextState field = replyField;
        field.setText("");
        hideReplyInput();
        // With intent ids the first message is the smart intent's: it holds the intent ids and
        // shows the intents' names (the path kept on the conversation). Otherwise it is the typed
        // text. Both start in state 3.
        ConversationRegistry manager = this.conversationManager;
        // The time comes from the registry component's clock, and the same value feeds both
        // createdAt and the epoch timestamp.
        long epochTime = TimeUtil.currentTime((DownloadComponent) manager.component);
        String createdAt = TimeUtils.format(epochTime);
        // The author key matches the one used for option answers in onOptionSelected.
        SessionKey author = new SessionKey("mobile", "", 4);
        TextMessage userMessage;
        if (q_2.f(intentIds)) {
            i_2.logDebug("Adding first user message via smart intent to DB and UI.", null, null);
            userMessage = new SuggestionList(intentIds, createdAt, epochTime, author);
            ((SuggestionList) userMessage).labels = conversation.quaraToPath;
        } else {
            i_2.logDebug("Adding first user message to DB and UI.", null, null);
            userMessage = new TextMessage(message, createdAt, epochTime, author);
        }
        userMessage.sendState = 3;
        // The message is stored in the registry before it is shown, so a later sync finds it in
        // the conversation.
        manager.addMessage(conversation, userMessage);
        addAll(Collections.singletonList(userMessage));
    }

    /**
     * Identical to addFirstUserMessage; the draft, field and reply input are cleared the same way.
     */
    public final void showPendingUserMessage(Conversation conversation, String message, ArrayList intentIds) {
        addFirstUserMessage(conversation, message, intentIds);
    }

    /**
     * Ignored while no view is bound; the counts pass through unchanged.
     */
    public final void notifyMessagesChanged(int start, int count) {
        ReplyBoxView conversationView = view;
        if (conversationView != null) {
            conversationView.notifyMessagesChanged(start, count);
        }
    }

    /** Messages were added to the list: the screen shows them. */
    public final void onItemsInserted(int start, int count) {
        if (view != null) {
            view.onItemsInserted(start, count);
        }
    }

    public final void clearNotifications() {
        Conversation conversation = conversationHolder.getActiveConversation();
        controller.clearNotifications(conversation);
    }

    /**
     * Marks user activity before anything else, even when the request is not sent. Offline, the
     * failure callback fires immediately and nothing is queued. The presenter itself is the
     * callback, so the result arrives in onPreIssueCreated or onPreIssueFailed.
     */
    public final void createPreIssue(Conversation conversation, String message, List<String> intentIds) {
        updateLastUserActivityTime();
        String greeting = config.getString("conversationGreetingMessage");
        // hasInternet starts true, and this is the only place in this class that reads it.
        if (!hasInternet) {
            onPreIssueFailed(new Exception("No internet connection."));
            return;
        }
        boolean noIntents = q_2.e(intentIds);
        ChatSession conversationController = controller;
        // An empty intent list is passed on as null. The request runs on the SDK's thread.
        if (noIntents) {
            domain.runSerial(() -> conversationController.createPreIssue(conversation, greeting, message, null, this));
        } else {
            domain.runSerial(() -> conversationController.createPreIssue(conversation, greeting, message, intentIds, this));
        }
    }

    public final void createPreIssueFromQuaraTo(String treeId, ArrayList path, ArrayList intentIds, String query) {
        i_2.logDebug("Trigger preissue creation via Smart intent", null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        // Smart intent tree, path and query are kept on the conversation before the first message
        // and the pre-issue are created.
        conversation.quaraToTreeId = treeId;
        conversation.quaraToPath = path;
        conversation.quaraToQuery = query;
        // The conversation is saved before addFirstUserMessage, because the SuggestionList built
        // there copies conversation.quaraToPath as its labels.
        conversationManager.messageDao.updateConversation(conversation);
        addFirstUserMessage(conversation, query, intentIds);
        createPreIssue(conversation, query, intentIds);
    }

    public final ArrayList processMessages(Collection collection) {
        Conversation conversation = conversationHolder.getActiveConversation();
        // The earlier bot flag is captured here, because processBotMessages overwrites isBotActive
        // and the comparison below needs both values.
        boolean wasBotActive = isBotActive;
        ArrayList list = processBotMessages(collection, wasBotActive);
        if (!conversation.isPreissue()) {
            // The bot has just ended. Its leftover option rows are removed. An active conversation
            // then gets a plain reply box back.
            if (wasBotActive && !isBotActive) {
                removeOptionsMessages();
                if (!conversation.isEnded()) {
                    ResolutionView replyBox = actionRow;
                    if (!replyBox.visible) {
                        replyBox.setVisible(true);
                    }
                    setReplyBoxVisible(true);
                }
            }
        }
        // Every call ends by recomputing the reply box, whether or not the bot changed.
        refreshReplyBoxVisibility();
        return list;
    }

    /**
     * Agent images (kind 11) and other attachments (kind 10) keep separate download states. A
     * click opens a finished download, or starts one from an idle or failed state. Clicks in any
     * other state, such as a file already at 2, do nothing.
     */
    public final void onAttachmentClicked(AttachmentMessage message) {
        int attachmentKind = message instanceof AdminImageAttachmentMessage ? 11 : 10;
        if (attachmentKind != 10) {
            if (attachmentKind == 11) {
                AdminImageAttachmentMessage image = (AdminImageAttachmentMessage) message;
                int state = image.imageDownloadState;
                // Image states: 5 opens getFilePath(); 1, 2 or 3 move to 4 and start a download.
                // Success stores the path and moves to 5; failure returns to 1. Progress is kept
                // in memory only, with no persist call.
                if (state == 5) {
                    String path = image.getFilePath();
                    String contentType = image.contentType;
                    openAttachment(path, contentType);
                } else if (state == 1 || state == 2 || state == 3) {
                    image.imageDownloadState = 4;
                    image.persist();
                    download(image, new download.ResponseListener() {
                        @Override
                        public void onSuccess(String url, String path, String mimeType) {
                            image.uri = path;
                            image.imageDownloadState = 5;
                            image.persist();
                        }

                        @Override
                        public void onFailure(int code, String url) {
                            image.imageDownloadState = 1;
                            image.persist();
                        }

                        @Override
                        public void onProgress(int progress) {
                            image.downloadProgress = progress;
                        }
                    });
                }
            }
        } else {
            AttachmentMessage file = message;
            int state = file.downloadState;
            // File states: 3 opens the uri, and 1 moves to 2 and downloads. Success moves to 3
            // with the new uri, and failure returns to 1. Unlike images, every progress update is
            // persisted.
            if (state == 3) {
                String path = file.uri;
                String contentType = file.contentType;
                openAttachment(path, contentType);
            } else if (state == 1) {
                file.downloadState = 2;
                file.persist();
                download(file, new download.ResponseListener() {
                    @Override
                    public void onSuccess(String url, String path, String mimeType) {
                        file.uri = path;
                        file.downloadState = 3;
                        file.persist();
                    }

                    @Override
                    public void onFailure(int code, String url) {
                        file.downloadState = 1;
                        file.persist();
                    }

                    @Override
                    public void onProgress(int progress) {
                        file.downloadProgress = progress;
                        file.persist();
                    }
                });
            }
        }
    }

    /** Downloads the agent's attachment (its url, under its file name) into the SDK's files, answered from the cache when it is there. */
    private void download(AttachmentMessage message, download.ResponseListener listener) {
        download.ResendRequest request = new download.ResendRequest(message.mimeType, message.fileName, message.done);
        app.storage.DownloadManager downloader = (app.storage.DownloadManager) ((DownloadComponent) platform).getDownloadManager();
        // The listener receives the downloader's onSuccess, onFailure and onProgress calls for
        // this request.
        downloader.enqueue(request, 1, new network.RequestParams2(domain, platform), listener);
    }

    /**
     * Back goes down the smart intent sheet's states: the top state is dropped and the one under
     * it shows, unless the collapsed intents show already. Leaving a search logs event 30 with
     * "clr"; leaving an intent's leaves logs event 29 with the intent's id.
     */
    public final boolean onBackPressed() {
        QuaraToController handler = quaraToController;
        history.NavigationStack stack = handler.pendingIntents;
        // An empty stack, or collapsed intents (an ItemGroup) on top, leaves the stack untouched
        // and returns false, so the screen handles back itself.
        if (stack.peek() != null && !(stack.peek() instanceof app.quarato.ItemGroup)) {
            i_2.logDebug("On user pressed back button", null, null);
            Object popped = stack.pop();
            if (popped instanceof app.quarato.LabelGroup) {
                HashMap map = handler.buildAnalyticsMap();
                map.put("clr", Boolean.TRUE);
                handler.sdk.analytics.pushEvent(30, map);
            } else if (popped instanceof app.quarato.TimedGroup) {
                app.model.TreeNode node = handler.findIntentById(((app.quarato.TimedGroup) popped).timestamp);
                HashMap map = new HashMap<>();
                map.put("acid", handler.userSession.author);
                if (node != null) {
                    map.put("iids", app.storage.IdEncoder.encode(Collections.singletonList(node.value)));
                }
                handler.sdk.analytics.pushEvent(29, map);
            }
            // If the pop emptied the stack, false is returned even though a state was removed, and
            // the screen handles back.
            app.quarato.ViewSection top = (app.quarato.ViewSection) stack.peek();
            if (top != null) {
                showQuaraToState(top);
                return true;
            }
        }
        return false;
    }

    /**
     * The person picked an option of the agent's options message (or skipped it): the picker or
     * the pills go away and the answer goes out as the person's message.
     */
    public final void onOptionSelected(OptionsInputMessage message, KeyValuePair selection, boolean skipped) {
        MessageTimeline manager = messageManager;
        if (manager == null) {
            return;
        }
        // Display type 1 has its own row (see processBotMessages). The row is removed and the
        // position before it is redrawn; for example, an input at index 7 notifies index 6.
        if (message.options.position == 1) {
            int index = manager.items.indexOf(message);
            manager.postMessages(Collections.singletonList(message));
            notifyItemChanged(index - 1, 1);
        }
        int displayType = message.options.position;
        // Other display types live in the bottom sheet, which is dismissed instead.
        if (displayType != 1 && quaraToView != null) {
            quaraToView.dismissBottomSheet(true);
        }
        actionRow.setVisible(true);
        Conversation conversation = conversationProvider.getActiveConversation();
        long now = System.currentTimeMillis();
        // A skip sends the options' summary as text with a null selection, and a pick sends the
        // selection's label. The answer keeps the question's display type, entries and the asking
        // message's serverId.
        OptionMessage answer = new OptionMessage(skipped ? message.options.summary : selection.label, app.time.TimeUtils.format(now), now,
                new SessionKey("mobile", "", 4), new OptionMessage.Question(displayType, message.options.entries), message.options,
                message.serverId, skipped ? null : selection);
        // The answer is stored, shown through addAll, and then sent on the serial runner, in that
        // order.
        issueManager.addMessage(conversation, answer);
        addAll(Collections.singletonList(answer));
        dispatcher.runSerial(() -> issueManager.resendTextMessage(conversation, answer));
    }

    /**
     * Without a view nothing is reset, including the smart intent controller.
     */
    public final void hideQuaraToView() {
        i_2.logDebug("hideQuaraToView called", null, null);
        ReplyBoxView conversationView = view;
        if (conversationView != null) {
            conversationView.hideKeyboard();
            ReplyBoxView current = view;
            current.hideReplyBox();
            current.sheetController.reset();
            quaraToController.reset();
            setQuaraToExpanded(false);
        }
    }

    /**
     * Rebuilds the whole timeline and adapter from the snapshot's conversations. Hidden
     * conversations become one MessageGroup row. The active conversation's bot question is
     * expanded into its input row, and ended conversations get a closed row. A date separator is
     * added when the newest row is not from the last summary. It finally fills the reply field
     * from the draft or prefill.
     */
    public final void initMessageList() {
        MessageTimeline previous = messageManager;
        if (previous != null) {
            // The old timeline is detached, so its callbacks no longer reach this presenter.
            previous.presenter = null;
        }
        Conversation conversation = conversationHolder.getActiveConversation();
        ConversationRegistry manager = this.conversationManager;
        ConversationStatus state = conversation.status;
        // With the resolution question disabled, a pending resolution is auto-accepted before the
        // list is built.
        if (state == ConversationStatus.RESOLUTION_REQUESTED
                && !config.isResolutionQuestionEnabled()) {
            manager.sendResolution(conversation, true);
        }
        boolean hasMoreHistory = conversationHolder.loader.hasMore();
        messageManager = new MessageTimeline(domain, platform);
        ArrayList summaries = conversationHolder.getSummaries();
        ArrayList allMessages = new ArrayList<>();
        for (Conversation item : conversationHolder.getConversations()) {
            ArrayList messages = new ArrayList<>();
            if (item.hidden) {
                MessageRecord placeholder = new MessageGroup(TimeUtils.format(item.createdAt), item.createdAt, item.messages.size());
                placeholder.bind(domain, platform);
                placeholder.conversationId = item.localId;
                messages.add(placeholder);
            } else {
                Conversation active = conversationHolder.getActiveConversation();
                ArrayList itemMessages;
                if (active == item && ConversationRegistry.findBotInputMessage(active.messages) != null) {
                    // This also updates isBotActive, lastBotMessage and awaitingBotInput. Passing
                    // false means the bot-ended cleanup in processMessages does not run here.
                    itemMessages = processBotMessages(item.messages, false);
                } else {
                    j_2<MessageRecord> observable = item.messages;
                    itemMessages = new ArrayList<>(observable);
                }
                messages.addAll(itemMessages);
                // An ended conversation shows the closed row under its messages.
                if (item.isEnded() && !itemMessages.isEmpty()) {
                    MessageRecord last = (MessageRecord) itemMessages.get(itemMessages.size() - 1);
                    ConversationClosed closed = new ConversationClosed(last.createdAt, last.timestamp, false);
                    closed.conversationId = item.localId;
                    messages.add(closed);
                }
            }
            allMessages.addAll(messages);
        }
        MessageTimeline listManager = messageManager;
        listManager.setProfiles(summaries);
        ArrayList prepared = listManager.filterDisplayable(allMessages);
        Collections.sort(prepared, new SortComparator(1, listManager));
        // Rows are grouped and then framed as a timeline. The last argument is true only when no
        // older history is left to load.
        listManager.items = listManager.buildTimeline(listManager.groupConsecutive(prepared), null, !hasMoreHistory);
        // When the newest row belongs to another conversation than the last summary, a date
        // separator and a divider carrying the last summary's id are added, both dated by the
        // active conversation's creation time. A row with a null conversationId never matches, so
        // it always gets them.
        if (!q_2.e(listManager.items)) {
            ArrayList displayed = listManager.items;
            MessageRecord latestMessage = (MessageRecord) displayed.get(displayed.size() - 1);
            Long latestConversationId = latestMessage.conversationId;
            ConversationInfo lastSummary = (ConversationInfo) summaries.get(summaries.size() - 1);
            if (!Long.valueOf(lastSummary.id).equals(latestConversationId)) {
                ConversationInfo summary = latestConversationId == null ? null : listManager.getProfile(latestConversationId);
                boolean rejected;
                // The separator is marked rejected only for a summary that does not hide
                // separators and has status REJECTED. A missing summary counts as UNKNOWN, so it
                // is never rejected.
                if (!(summary != null && summary.hideSeparators)) {
                    rejected = (summary == null ? ConversationStatus.UNKNOWN : summary.status) == ConversationStatus.REJECTED;
                } else {
                    rejected = false;
                }
                long createdAt = conversationHolder.getActiveConversation().createdAt;
                Date date = new Date(createdAt);
                MessageRecord separator = listManager.createDateItem(date, rejected);
                MessageRecord divider = listManager.createDateItemWithId(date, false, lastSummary.id);
                listManager.items.add(separator);
                listManager.items.add(divider);
            }
        }
        ArrayList displayed = listManager.items;
        // The whole list is marked as changed; for an empty list the range is 0 to -1.
        listManager.computeChangedRange(displayed, 0, displayed.size() - 1);
        listManager.presenter = this;
        ReplyBoxView conversationView = view;
        ArrayList viewMessages = messageManager.items;
        Context context = conversationView.context;
        boolean showAgentName = config.getBoolean("showAgentName");
        conversationView.adapter = new MessagesAdapter(context, viewMessages, showAgentName, conversationView.callbacks);
        conversationView.adapter.setHistoryLoaderVisible(hasMoreHistory);
        conversationView.listView.setAdapter(conversationView.adapter);
        // The new list shows its newest row; a place kept from the screen's earlier list is not one of its rows.
        conversationView.listView.scrollToPosition(conversationView.adapter.getItemCount() - 1);
        conversation.messages.a = this;
        // Set from the status on every rebuild, so a conversation other than REJECTED clears a
        // flag left by an earlier one.
        conversationEnded = conversation.status == ConversationStatus.REJECTED;
        String replyText = controller.getReplyDraft();
        Conversation activeConversation = conversationHolder.getActiveConversation();
        // Fallback order: the saved draft first. Only for a conversation without user messages,
        // the session's prefill text, then "conversationPrefillText" from the config.
        if (AppUtils2.isBlank(replyText)) {
            if (!ConversationRegistry.hasUserMessages(activeConversation)) {
                replyText = controller.getPrefillText();
                if (AppUtils2.isBlank(replyText)) {
                    replyText = config.getString("conversationPrefillText");
                }
            }
        }
        // A null result leaves the reply field's text as it was.
        if (replyText != null) {
            replyField.setText(replyText);
        }
    }

    public final void openAttachment(String path, String contentType) {
        ReplyBoxView conversationView = view;
        // One branch parses the path as a URI and asks the system to view it with read permission,
        // showing NO_APPS_FOR_OPENING_ATTACHMENT if starting it throws. The other branch treats
        // the path as a local file.
        if (androidx.appcompat.app.i0_2.y(path)) {
            Uri uri = Uri.parse(path);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, contentType);
            AttachmentErrorCode error = AttachmentErrorCode.NO_APPS_FOR_OPENING_ATTACHMENT;
            try {
                conversationView.context.startActivity(intent);
            } catch (Exception e) {
                conversationView.showError(error);
            }
        } else {
            // A null path or an unreadable file gives FILE_NOT_FOUND instead of an intent.
            File file = path == null ? null : new File(path);
            if (file != null && file.canRead()) {
                conversationView.launchAttachmentIntent(createViewIntent(conversationView.context, file, contentType), file);
            } else {
                conversationView.showError(AttachmentErrorCode.FILE_NOT_FOUND);
            }
        }
    }

    /** An intent that shows the file to the app that opens its type, through the SDK's file provider. */
    public static Intent createViewIntent(Context context, File file, String contentType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the app's package name plus a fixed suffix. FileProvider throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".helpshift.fileprovider", file), contentType);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Only a conversation in RESOLUTION_REQUESTED sends the answer; in any other state the call is
     * only logged.
     */
    public final void sendResolutionEvent(boolean accepted) {
        i_2.logDebug("Sending resolution event : Accepted? " + accepted, null, null);
        Conversation conversation = conversationHolder.getActiveConversation();
        if (conversation.status == ConversationStatus.RESOLUTION_REQUESTED) {
            conversationManager.sendResolution(conversation, accepted);
        }
    }

    /**
     * In place, the newest stored conversation that is not ended (the last in the DAO's order,
     * with its messages loaded) becomes active, or a new local one is made. The screen is then
     * rebuilt around it. Otherwise the screen's flow controller starts a new pre-issue flow.
     */
    public final void startNewConversation() {
        // The bot flag is reset before the old conversation is left.
        isBotActive = false;
        ConversationRegistry manager = this.conversationManager;
        Conversation conversation = conversationHolder.getActiveConversation();
        if (startNewConversationInPlace) {
            actionRow.setVisible(false);
            updateAttachImageButtonVisibility();
            confirmationWidget.setVisible(false);
            FooterState footer = footerWidget;
            if (footer.value != 1) {
                footer.setValue(1);
            }
            ChatSession conversationController = controller;
            List<Conversation> conversations = conversationController.conversationDao.getConversations(conversationController.user.localId).data;
            ArrayList activeConversations = new ArrayList<>();
            Conversation latest = null;
            if (!conversations.isEmpty()) {
                for (Conversation item : conversations) {
                    // Each stored conversation gets the current user's local id, whether or not it
                    // is picked.
                    item.userLocalId = conversationController.user.localId;
                    if (!item.isEnded()) {
                        activeConversations.add(item);
                    }
                }
                if (!activeConversations.isEmpty()) {
                    latest = (Conversation) activeConversations.get(activeConversations.size() - 1);
                    latest.setMessages(conversationController.conversationDao.getMessagesForConversation(latest.localId).data);
                }
            }
            if (latest == null) {
                latest = controller.createLocalConversation();
            }
            conversationHolder.setActiveConversation(latest);
            manager.prepareMessages(latest);
            // A new smart intent controller is made for the new conversation, keeping the same
            // user. Its open state starts over, so the sheet can show again.
            quaraToController = new QuaraToController(platform, domain, quaraToManager, quaraToController.sectionRef, latest, this);
            sendOpenEvent();
            refreshConversationState();
            updateSendButtonState();
            initMessageList();
            MessagesAdapter adapter = view.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            HashMap map = new HashMap<>();
            boolean inPlace = startNewConversationInPlace;
            SettingsProvider sdkConfig = this.config;
            // Here inPlace is false, so the flag equals the settings test. For example,
            // "showConversationHistoryAgent" and "conversationalIssueFiling" on with "fullPrivacy"
            // off gives true, and any of them failing gives false.
            map.put("create_new_pre_issue",
                    inPlace != (sdkConfig.getBoolean("showConversationHistoryAgent") && sdkConfig.getBoolean("conversationalIssueFiling")
                            ? !sdkConfig.getBoolean("fullPrivacy")
                            : false));
            ((ChatSessionImpl) view.callbacks).getFlowController().start(map);
        }
    }

    public final void prependConversations(ArrayList conversations, boolean hasMore) {
        // A page has come: the history row is idle again, so the next scroll to the top loads.
        loadingState.state = 0;
        loadingState.notifyObservers(loadingState);
        // An empty last page hides the loader and sets an empty message list on the timeline. An
        // empty page with more to come changes nothing else.
        if (q_2.e(conversations)) {
            if (!hasMore) {
                domain.runOnUi(() -> setHistoryLoading(false));
                messageManager.setMessages(new ArrayList<>(), false);
            }
            return;
        }
        ArrayList summaries = conversationHolder.getSummaries();
        ArrayList allMessages = new ArrayList<>();
        for (Conversation conversation : (ArrayList<Conversation>) conversations) {
            ArrayList messages = new ArrayList<>();
            // Each conversation is prepared by the registry before its rows are read, as in the
            // constructor.
            conversationManager.prepareMessages(conversation);
            if (conversation.hidden) {
                MessageRecord placeholder = new MessageGroup(TimeUtils.format(conversation.createdAt), conversation.createdAt, conversation.messages.size());
                placeholder.bind(domain, platform);
                placeholder.conversationId = conversation.localId;
                messages.add(placeholder);
            } else {
                messages.addAll(conversation.messages);
            }
            allMessages.addAll(messages);
        }
        MessageTimeline manager = messageManager;
        if (manager != null) {
            manager.setProfiles(summaries);
            // The loader is hidden only after the last page. The page's rows are given to the
            // timeline in either case, and without a timeline the page is dropped.
            if (!hasMore) {
                domain.runOnUi(() -> setHistoryLoading(false));
            }
            messageManager.setMessages(allMessages, false);
        }
    }

    /**
     * The bot's question is looked up in the active conversation's stored messages, not in the
     * given collection, and the returned list is a copy of the collection. Finding a question sets
     * isBotActive and awaitingBotInput. Finding none clears both, but lastBotMessage keeps its
     * value until clearBotInputState.
     */
    public final ArrayList processBotMessages(Collection collection, boolean wasBotActive) {
        ArrayList list = new ArrayList<>(collection);
        Conversation conversation = conversationHolder.getActiveConversation();
        MessageRecord botMessage = ConversationRegistry.findBotInputMessage(conversation.messages);
        isBotActive = botMessage != null;
        if (isBotActive) {
            MessageRecord currentInput = lastBotMessage;
            // The same question as before, matched by serverId, only confirms that input is
            // awaited. The list comes back unchanged, with no second input row and no removal of
            // option rows.
            if (currentInput != null && botMessage != null && currentInput.serverId != null && currentInput.serverId.equals(botMessage.serverId)) {
                awaitingBotInput = true;
                return list;
            }
            if (botMessage != null) {
                if (botMessage instanceof OptionsMessage) {
                    // An OptionsMessage that is not in this collection (index -1) leaves
                    // lastBotMessage as it was. Option rows are still removed below and input is
                    // still awaited. For example, an options message at index 3 with display type
                    // 1 gets its input row at index 4.
                    int index = list.indexOf(botMessage);
                    if (index != -1) {
                        OptionsInputMessage inputMessage;
                        long offset;
                        OptionsMessage options = (OptionsMessage) botMessage;
                        inputMessage = new OptionsInputMessage(options.serverId, options.text, options.createdAt, options.timestamp, options.author, options.options);
                        inputMessage.bind(domain, platform);
                        inputMessage.conversationId = options.conversationId;
                        offset = 1L;
                        // The input's time is the source message's time plus a millisecond, so it
                        // sorts directly after the message that spawned it.
                        setCreatedTime(inputMessage, botMessage, offset);
                        // Only display type 1 gets its own row in the list. Other display types
                        // are tracked in lastBotMessage without being inserted.
                        if (inputMessage.options.position == 1) {
                            list.add(index + 1, inputMessage);
                        }
                        lastBotMessage = inputMessage;
                    }
                } else {
                    lastBotMessage = botMessage;
                }
            } else {
                lastBotMessage = botMessage;
            }
            // Any bot input found clears the earlier option input rows before awaitingBotInput is
            // set. This holds even when the new input is not an options message.
            if (botMessage != null) {
                removeOptionsMessages();
                awaitingBotInput = true;
                return list;
            }
        }
        // Reached only when no bot question exists.
        awaitingBotInput = false;
        return list;
    }

    public final void pushAnalyticsEvent(int eventType, HashMap map) {
        domain.analytics.pushEvent(eventType, map);
    }

    /**
     * A filed conversation (one with a serverId) sends event 13 with "id". Otherwise event 10 is
     * sent, with "preissue_id" when one exists. "acid" is added in both cases when the author is
     * set.
     */
    public final void sendOpenEvent() {
        Conversation conversation = conversationHolder.getActiveConversation();
        String serverId = conversation.serverId;
        String preIssueId = conversation.preIssueId;
        HashMap map = new HashMap<>();
        if (AppUtils2.isNotBlank(conversation.author)) {
            map.put("acid", conversation.author);
        }
        int eventType;
        if (AppUtils2.isNotBlank(serverId)) {
            map.put("id", serverId);
            eventType = 13;
        } else {
            if (AppUtils2.isNotBlank(preIssueId)) {
                map.put("preissue_id", preIssueId);
            }
            eventType = 10;
        }
        pushAnalyticsEvent(eventType, map);
    }

    /** Shows or hides the reply box on the UI thread; shown, it fits the keyboard to the bot's question. */
    public final void setReplyBoxVisible(boolean visible) {
        domain.runOnUi(() -> {
            // actionRow changes inside the posted task, so a caller that reads actionRow.visible
            // right after this call still sees the old value.
            actionRow.setVisible(visible);
            if (view != null && visible) {
                view.updateEditTextStyle();
                view.replyBoxLayout.setVisibility(View.VISIBLE);
            } else if (view != null) {
                view.hideReplyBox();
            }
        });
    }

    /**
     * Uses the system wall clock, while the message times elsewhere come from the component clock
     * in TimeUtil.
     */
    public final void updateLastUserActivityTime() {
        conversationHolder.getActiveConversation().lastTime = System.currentTimeMillis();
    }

    @Override
    public final void onConversationUpdated(Conversation previous, Conversation updated) {
        // Everything runs on the UI thread in this order: conversation state, attach button,
        // resolution question, then the closed row.
        domain.runOnUi(() -> {
            refreshConversationState();
            updateAttachImageButtonVisibility();
            updateResolutionState();
            // A conversation that ends here shows the closed row under its messages.
            if (!previous.isEnded() && updated.isEnded()) {
                long now = TimeUtil.currentTime((DownloadComponent) platform);
                ConversationClosed closed = new ConversationClosed(TimeUtils.format(now), now, false);
                closed.conversationId = updated.localId;
                addAll(Collections.singletonList(closed));
            }
        });
    }

    /** A sync added messages to a conversation on the screen: they join it and show. */
    @Override
    public final void onMessagesAdded(Conversation conversation, List<MessageRecord> messages) {
        domain.runOnUi(() -> {
            for (MessageRecord message : messages) {
                message.bind(domain, platform);
                conversation.messages.add(message);
                message.addObserver(conversation);
            }
            // For the active conversation the rows go through addAll, with bot processing and
            // sorting, and the bot input is then reapplied. For another conversation they are
            // posted to the timeline as they are.
            if (conversation == conversationHolder.getActiveConversation()) {
                addAll(messages);
                updateBotInputUi();
            } else if (messageManager != null) {
                messageManager.taskRunner.runOnUi(new app.sync.ChatTask(messageManager, new ArrayList<>(messages), 4));
            }
        });
    }

    /** A sync changed messages that the screen shows: their rows are drawn again. */
    @Override
    public final void onMessagesUpdated(List<MessageRecord> messages) {
        // Only displayable messages are redrawn, each in its own task posted by the timeline.
        // Nothing happens before a timeline exists.
        MessageTimeline timeline = messageManager;
        if (timeline != null) {
            for (Object message : timeline.filterDisplayable(messages)) {
                timeline.taskRunner.runOnUi(new app.store.BackgroundTask(timeline, message, 8));
            }
        }
    }

    @Override
    public final void onPreIssueCreated(long conversationId) {
        // The conversation id is not used here; the posted task does the follow-up on the UI
        // thread.
        domain.runOnUi(new UiUpdateTask(this, 0));
    }

    @Override
    public final void onPreIssueFailed(Exception exception) {
        // Also reached directly from createPreIssue when offline. The error is logged and a view
        // state task is posted to the UI thread.
        i_2.logError("Error filing a pre-issue", exception);
        domain.runOnUi(new ViewStateTask(this, 1));
    }

    /**
     * The posted hide runs only with a view. The attach button and the reply row are cleared
     * immediately in either case.
     */
    public final void hideReplyInput() {
        ReplyBoxView conversationView = view;
        if (conversationView != null) {
            setReplyBoxVisible(false);
        }
        // Clearing attachButton here is not undone by the later posted setReplyBoxVisible task,
        // which only touches actionRow and the view.
        attachButton.setValue(false);
        actionRow.setVisible(false);
    }

    public final void showConversationEndedFooter() {
        controller.saveReplyDraft("");
        // The draft is cleared first so it does not keep the view allowed.
        showFooter(MessagesAdapter.FOOTER_ENDED);
        // The flag is set after the footer shows. The attach button is already off, because
        // showFooter hid the reply row first.
        conversationEnded = true;
    }

    public final void postHistoryLoaderUpdate() {
        // Runs when the task is dispatched and needs view.adapter at that time; setHistoryLoading
        // posts it only after seeing an adapter.
        domain.runOnUi(() -> view.adapter.setHistoryLoaderVisible(true));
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
    /**
     * Holds the displayed rows. initMessageList replaces it as a whole and detaches the old one.
     */
    public MessageTimeline messageManager;
    public SearchResults viewListener;
    public QuaraToController quaraToController;
    public ComposerController composer;
    /**
     * Visibility state of the reply row. The hide paths change it at once, while
     * setReplyBoxVisible changes it on the UI thread.
     */
    public ResolutionView actionRow;
    public ResolutionView attachButton;
    public ResolutionView replyButtonState;
    public BannerState bannerField = new BannerState();
    public ConversationState conversationState = new ConversationState();
    /**
     * Reset to 0 and announced when a history page arrives in prependConversations.
     */
    public final ConnectionStatus loadingState = new ConnectionStatus();
    public final HashMap metadata = new HashMap();
    public MessageRecord lastSmartMessage;
    /**
     * The latest bot question, with an options message replaced by its OptionsInputMessage.
     * processBotMessages compares its serverId to avoid rebuilding the same question.
     */
    public MessageRecord lastBotMessage;
    public ConversationRegistry conversationController;
    /**
     * Starts true; createPreIssue fails immediately when it is false.
     */
    public boolean hasInternet = true;
    public boolean active;
    public boolean quaraToHidden;
    /**
     * True while a bot question waits for the person's answer. It decides between hiding the box
     * and showing it for the question in refreshReplyBoxVisibility.
     */
    public boolean awaitingBotInput;

    /** Binds the presenter to the chat session's conversations and the screen's views. */
    public final void bind(ChatSession session, ConversationSnapshot snapshot, ReplyBoxView replyBoxView) {
        issueSession = snapshot;
        conversationProvider = snapshot;
        issueManager = session.registry;
        dispatcher = session.authInfo;
        uiRunner = session.authInfo;
        sdkConfig = session.component;
        appConfig = session.authInfo.config;
        quaraToView = replyBoxView;
        replyBox = replyBoxView;
        composer = replyBoxView == null ? null : replyBoxView.composer;
        conversationController = session.registry;
        // The constructor sets the snapshot's listener to this presenter again later, so calling
        // bind alone already routes snapshot events here.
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

    /**
     * Applies the same confirmation rule as the constructor and refreshConversationState, to the
     * current active conversation.
     */
    public final void updateResolutionState() {
        widgetUpdater.updateConfirmationWidget(confirmationWidget, conversationHolder.getActiveConversation());
    }

    /** Shows or hides the resolution question's answer buttons on the UI thread. */
    public final void postShowResolution(boolean show) {
        // The active conversation is read when the task runs, and the buttons show only while its
        // resolution is still requested.
        domain.runOnUi(() -> confirmationWidget.setVisible(show && conversationHolder.getActiveConversation().isResolutionRequested()));
    }

    /**
     * The flag is stored before the reply box is recomputed.
     */
    public final void updateUiState(boolean isActive) {
        active = isActive;
        refreshReplyBoxVisibility();
    }

    /** Draws the list again on the UI thread. */
    public final void scheduleRefresh() {
        domain.runOnUi(() -> {
            // The timeline is checked when the task runs, so a timeline replaced between posting
            // and running is the one redrawn.
            if (messageManager != null) {
                messageManager.dispatchPendingLayout();
            }
        });
    }

    public final void refreshView() {
        scheduleRefresh();
    }

    /**
     * Clears both the saved draft and the field, so isConversationViewAllowed no longer counts the
     * draft.
     */
    public final void resetReplyState() {
        controller.saveReplyDraft("");
        replyField.setText("");
    }

    /**
     * The only shown way to drop the remembered question. After it, processBotMessages treats the
     * same bot message as new and rebuilds its input row.
     */
    public final void clearBotInputState() {
        lastBotMessage = null;
        awaitingBotInput = false;
    }

    /**
     * quaraToHidden is the inverse of the argument. updateQuaraToView calls this after
     * showQuaraToState, overriding the value that method set.
     */
    public final void setQuaraToExpanded(boolean expanded) {
        quaraToHidden = !expanded;
    }

    /** Shows the smart intent state in the sheet; the reply box shows while the state can't be searched. */
    public final void showQuaraToState(app.quarato.ViewSection state) {
        // A visible state hides the reply box and a hidden one shows it. The sheet is updated only
        // when a view with a sheet controller is bound.
        quaraToHidden = !state.visible;
        setReplyBoxVisible(!state.visible);
        if (quaraToView != null && quaraToView.sheetController != null) {
            quaraToView.sheetController.showState(state);
        }
    }

    /** The person picked a smart intent: it starts the pre-issue with the intents' path. */
    public final void onQuaraToLeafSelected(String treeId, ArrayList intentIds, ArrayList intentNames, String query) {
        hideQuaraToView();
        // The sheet is hidden first. The intents' names become the conversation's path, and their
        // ids go with the first message and the pre-issue request.
        createPreIssueFromQuaraTo(treeId, intentNames, intentIds, query);
    }
}
