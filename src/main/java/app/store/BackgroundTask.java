/*
 * Runs one of several unrelated background jobs, picked by an integer id, against a target object
 * and an argument fixed when the task is built. The jobs cover storing custom issue fields,
 * fetching a sender's avatar, reacting to web-socket frames, cancelling a notification, building
 * the options picker sheet, sending CSAT and text replies, placing records in the message
 * timeline, saving an attachment draft, refreshing the new-conversation screen, rendering a string
 * and highlighting search terms in an FAQ. Each branch casts target and argument to the types it
 * expects, so a wrong pairing fails with ClassCastException only when run executes. Tasks share no
 * state with each other; all effects land on the target or on objects reached through it.
 */
package app.store;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.k2_2;
import androidx.appcompat.widget.x0_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.b0_2;
import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.util.i_2;

import adapters.OptionsAdapter;
import bottomsheet.PickerSheet;
import bottomsheet.SheetCallback;
import chat.ChatConnection;
import app.conversation.registry.ConversationRegistry;
import chat.ConversationSubscription;
import chat.PingTimeoutTask;
import chat.TypingTimeoutTask;
import app.ui.util.AppUtils2;
import app.settings.SettingsProvider;
import compat.CompatLock;
import app.listener.ConversationListener;
import app.conversation2.ConversationPresenter;
import app.conversation2.MessageTimeline;
import app.conversation2.NewConversationPresenter;
import app.conversation2.NewConversationView;
import conversation.PresenterHolder;
import conversation.TypingIndicatorUpdate;
import auth.AuthInfo;
import download.ResendRequest;
import download.ResponseListener;
import app.model3.MessageDraft;
import app.conversation.model2.Entry;
import events.ExpiryTime;
import app.conversation.model2.TimestampedFlag;
import app.ui.SingleQuestionFragment;
import holder.Tuple;
import app.conversation.model.Conversation;
import issuefields.CustomIssueField;
import listeners.HeaderClickListener;
import app.conversation3.CsatResponse;
import app.conversation3.MessageRecord;
import app.conversation3.SessionKey;
import app.conversation3.OptionsInputMessage;
import app.conversation3.TextMessage;
import app.message.UserInputReplyMessage;
import app.messaging.BotReplyTask;
import app.time.TimeUtil;
import app.time.TimeUtils;
import network.RequestParams2;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.helpshift.FaqSearchIndex;
import observable.AttachmentObservable;
import app.model2.BaseItem;
import picker.BackClickListener;
import app.chat.ui.BottomSheetStateListener;
import picker.ClearClickListener;
import app.chat.ui.ComposerClickListener;
import app.chat.ui.DoneActionListener;
import app.chat.ui.ReplyBoxCallbacks;
import app.chat.ui.ReplyBoxView;
import app.chat.ui.SearchTextWatcher;
import app.chat.ui.SubmitClickListener;
import app.conversation.manager.ChatSession;
import app.storage.DownloadManager;
import app.storage.FaqMarkStore;
import rendering.MessageRenderer;
import app.chat.ConversationHandler;
import localdb.ConversationDatabase;
import app.FaqKeys;
import app.core2.BaseTask;
import view.ViewCompatInfo;
import view.ViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only three final values set by the constructors; run reads them once and never changes
 * them, so a task can be run again and repeats the same job.
 */
public final class BackgroundTask extends BaseTask {
    /**
     * Input for the job; its type depends on taskId, for example a Map for id 0, a JSON string for
     * id 3 and a list of search terms for the default branch.
     */
    public final Object argument;
    /**
     * Ids 0 to 11 each have their own case in run; any other value, negative ones included, falls
     * through to the FAQ highlighting branch.
     */
    public final int taskId;
    /**
     * Object the job acts on, cast in run to the type its case requires.
     */
    public final Object target;

    /**
     * No checks are made here; a mismatched target, argument or id only shows up as a cast failure
     * inside run.
     */
    public BackgroundTask(Object target, Object argument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every case ends with return, so exactly one job runs per call and nothing falls through
        // to the next case.
        switch (this.taskId) {
            // Turns a map of field key to string array into custom issue fields, where the first
            // array element is the field type and the rest are its options.
            case 0: {
                EtagCachingStore etagCachingStore = (EtagCachingStore) this.target;
                Map map = (Map) this.argument;
                ArrayList arrayList;
                // A null map yields a null list rather than an empty one.
                if (map == null) {
                    arrayList = null;
                } else {
                    arrayList = new ArrayList<>();
                    // Keys are read as strings; a key of another type would fail the cast here.
                    for (String key : (Set<String>) map.keySet()) {
                        if (AppUtils2.isBlank(key)) {
                            continue;
                        }
                        String[] values = (String[]) map.get(key);
                        // Entries need a type plus at least one more element, so a one-element
                        // array such as {"note": ["text"]} is skipped along with blank keys and
                        // blank types.
                        if (values != null && values.length >= 2) {
                            String type = values[0];
                            if (AppUtils2.isBlank(type)) {
                                continue;
                            }
                            // Drops the type so only the options remain; for {"plan": ["dropdown",
                            // "free", "pro"]} the field gets key plan, type dropdown and options
                            // free and pro.
                            String[] options = Arrays.copyOfRange(values, 1, values.length);
                            arrayList.add(new CustomIssueField(key, type, options));
                        }
                    }
                }
                // The store is reached through the readLock field of the caching store, cast to
                // FaqMarkStore.
                FaqMarkStore faqMarkStore = (FaqMarkStore) etagCachingStore.readLock;
                ArrayList fields = null;
                // An empty list is stored as null, so a null map and a map with no usable entries
                // leave the same stored value.
                if (arrayList != null && arrayList.size() > 0) {
                    fields = arrayList;
                }
                faqMarkStore.preferences.L("key_custom_issue_field_storage", fields);
                return;
            }
            case 1:
                ((AuthInfo) this.target).runAsync((BaseTask) this.argument);
                return;
            // Works out the message author's avatar URL, uses the cached copy when it is fresh and
            // otherwise downloads it, recording progress in the record's avatar state.
            case 2: {
                ConversationRegistry conversationRegistry = (ConversationRegistry) this.target;
                ComponentProvider platform = conversationRegistry.component;
                AuthInfo authInfo = conversationRegistry.platform;
                MessageRecord messageRecord = (MessageRecord) this.argument;
                SessionKey author = messageRecord.author;
                SettingsProvider settingsProvider = authInfo.settings;
                String avatarId = author.token;
                // The template comes from settings; with template a/{{avatar_id}} and token 42 the
                // URL becomes a/42, and a blank template leaves the URL empty.
                String template = settingsProvider.store.getString("avatarTemplateUrl");
                String avatarUrl;
                if (AppUtils2.isNotBlank(template)) {
                    avatarUrl = template.replace("{{avatar_id}}", avatarId);
                } else {
                    avatarUrl = "";
                }
                if (AppUtils2.isNotBlank(avatarUrl)) {
                    ChatSession chatSession = conversationRegistry.session;
                    // The avatar downloaded before is the download cache's file for the url; it was
                    // fetched when the file was written, and is stale once the file is gone.
                    java.util.HashMap cachedDownloads = (java.util.HashMap) ((DownloadComponent) platform).preferences.D("hs-cached-downloads");
                    String cachedPath = cachedDownloads == null ? null : (String) cachedDownloads.get(avatarUrl);
                    java.io.File metadata = cachedPath == null ? null : new java.io.File(cachedPath);
                    // With no cached entry the age is measured from 0, which always exceeds the
                    // expiry, so an uncached avatar counts as expired; File.lastModified also
                    // reports 0 for a file that no longer exists.
                    long fetchedAt = metadata != null ? metadata.lastModified() : 0L;
                    boolean stale = metadata != null && !metadata.exists();
                    boolean expired;
                    // Expiry defaults to 14400000 ms, four hours, when the setting is absent.
                    if (System.currentTimeMillis() - fetchedAt > authInfo.settings.store.getLong("avatarCacheExpiry", 14400000L)) {
                        expired = true;
                    } else {
                        if (!stale) {
                            // cached avatar is still valid
                            messageRecord.setAvatarState(1);
                            return;
                        }
                        expired = false;
                    }
                    // State 3 is set before the download is queued; the callback then moves it to
                    // 1 on success or 4 on failure.
                    messageRecord.setAvatarState(3);
                    ResponseListener avatarCallback = new ResponseListener() {
                        @Override
                        public void onSuccess(String url, String path, String mimeType) {
                            // On success the author's avatarUrl is replaced by the local file path
                            // the download reports, not the remote URL.
                            author.avatarUrl = path;
                            messageRecord.setAvatarState(1);
                        }

                        @Override
                        public void onFailure(int code, String url) {
                            messageRecord.setAvatarState(4);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    };
                    if (AppUtils2.isBlank(avatarUrl)) {
                        return;
                    }
                    // The third argument is the inverse of expired, so it is false whenever the
                    // cache age passed the expiry.
                    ResendRequest downloadRequest = new ResendRequest(avatarUrl, null, !expired);
                    DownloadManager downloader = chatSession.getDownloader();
                    RequestParams2 downloadNetwork = new RequestParams2(authInfo, platform);
                    // The download goes through the session's downloader with network parameters
                    // built from the auth object and the component, and completion is reported
                    // through avatarCallback.
                    downloader.enqueue(downloadRequest, 1, downloadNetwork, avatarCallback);
                    return;
                }
                // Reached only when no avatar URL could be built, marking the avatar as failed
                // without any download.
                messageRecord.setAvatarState(4);
                return;
            }
            // Parses one web-socket frame into at most one event, then schedules a ping timeout or
            // updates the typing indicator.
            case 3: {
                String str = (String) this.argument;
                Object event = null;
                try {
                    JSONArray jSONArray = new JSONArray(str);
                    // The frame is a JSON array whose first element is its type; types other than
                    // 100 and 107 leave event null and nothing further happens.
                    int type = jSONArray.getInt(0);
                    if (type != 100) {
                        if (type == 107) {
                            // Type 107 carries seconds at index 1; a frame [107, 30] gives an
                            // ExpiryTime of 30000 ms.
                            long toMillis = TimeUnit.SECONDS.toMillis(jSONArray.getLong(1));
                            event = new ExpiryTime(toMillis);
                        }
                    } else {
                        // Type 100 carries a list of entries at index 2, each holding its own JSON
                        // text under m; a later matching entry in the same frame overwrites the
                        // event from an earlier one, so the last start or stop wins.
                        JSONArray messages = jSONArray.getJSONArray(2);
                        for (int i = 0; i < messages.length(); i++) {
                            String payload = messages.getJSONObject(i).getString("m");
                            JSONObject jSONObject = new JSONObject(payload);
                            if ("agent_type_activity".equals(jSONObject.getString("stream"))) {
                                String action = jSONObject.getString("action");
                                if ("start".equals(action)) {
                                    // A start action's ttl is in seconds and becomes the typing
                                    // timeout in milliseconds; other actions or streams leave the
                                    // event unchanged.
                                    long toMillis = TimeUnit.SECONDS.toMillis(jSONObject.getLong("ttl"));
                                    event = new TimestampedFlag(toMillis, true);
                                } else if ("stop".equals(action)) {
                                    event = new TimestampedFlag(0L, false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; any event set from earlier entries before the
                    // error is still acted on below.
                    i_2.logError("Exception in parsing web-socket message", e);
                }
                if (event instanceof ExpiryTime) {
                    long millis = ((ExpiryTime) event).millis;
                    ChatConnection chatConnection = (ChatConnection) this.target;
                    // The ping timeout fires after the expiry plus the connection's padding, so a
                    // 30000 ms expiry with padding p waits 30000 + p ms.
                    long delay = millis + chatConnection.timeoutPadding;
                    AuthInfo binding = chatConnection.binding;
                    // Each scheduled timeout gets a fresh id from the counter, so a later frame's
                    // timeout carries a higher id than any scheduled before it.
                    int pingId = chatConnection.pingCounter.incrementAndGet();
                    binding.runDelayed(new PingTimeoutTask(chatConnection, pingId), delay);
                    ConversationHandler conversationHandler = ((ChatConnection) this.target).handler;
                    if (conversationHandler != null) {
                        // The reply frame is sent only when a handler is attached; the timeout is
                        // scheduled either way.
                        conversationHandler.sendText("[110]");
                    }
                } else {
                    ChatConnection chatConnection = (ChatConnection) this.target;
                    // Typing events are ignored when no conversation is subscribed.
                    if (chatConnection.conversation != null && event instanceof TimestampedFlag) {
                        TimestampedFlag timestampedFlag = (TimestampedFlag) event;
                        // A start sets the flag and schedules a typing timeout after ttl plus
                        // padding with a new counter id; a stop clears the flag without scheduling
                        // anything.
                        if (timestampedFlag.enabled) {
                            chatConnection.typingFlag = true;
                            long delay = timestampedFlag.timeMillis + chatConnection.timeoutPadding;
                            AuthInfo binding = chatConnection.binding;
                            int typingId = chatConnection.typingCounter.incrementAndGet();
                            binding.runDelayed(new TypingTimeoutTask(chatConnection, typingId), delay);
                        } else {
                            chatConnection.typingFlag = false;
                        }
                        ChatConnection currentConnection = (ChatConnection) this.target;
                        ConversationSubscription subscription = currentConnection.conversation;
                        if (subscription != null) {
                            boolean typing = currentConnection.typingFlag;
                            ConversationListener listener = subscription.listener;
                            if (listener != null) {
                                ConversationPresenter conversationPresenter = (ConversationPresenter) listener;
                                // The listener is cast to ConversationPresenter and the indicator
                                // change is posted through its UI runner, since this task may run
                                // off the UI thread.
                                conversationPresenter.uiRunner.runOnUi(new TypingIndicatorUpdate(conversationPresenter, typing));
                            }
                        }
                    }
                }
                return;
            }
            case 4: {
                // The notification tag is the conversation's author value and the id is always 1,
                // so only the notification posted under that tag and id is removed.
                String tag = ((Conversation) this.argument).author;
                Context context = ((ChatSession) this.target).context;
                i_2.logDebug("Cancelling notification : Tag : " + tag + ", id : 1", null, null);
                NotificationManager manager = com.helpshift.util.q_2.d(context);
                // A missing notification manager means nothing is cancelled and no error is
                // raised.
                if (manager != null) {
                    manager.cancel(tag, 1);
                }
                return;
            }
            case 5: {
                // Builds the options picker bottom sheet the first time options arrive; later
                // calls only refresh the skip message.
                ConversationPresenter conversationPresenter = (ConversationPresenter) this.target;
                ReplyBoxView replyBoxView = conversationPresenter.quaraToView;
                // Options shown in the picker are the view listener's current search results, and
                // the sheet title comes from the options item.
                ArrayList options = conversationPresenter.viewListener.getSearchResults();
                BaseItem baseItem = ((OptionsInputMessage) this.argument).options;
                String title = baseItem.subtitle;
                boolean enabled = baseItem.enabled;
                String summary = baseItem.summary;
                if (replyBoxView.bottomSheetViews != null) {
                    replyBoxView.showSkipMessage(summary, enabled);
                } else {
                    boolean isLargeScreen = AppUtils2.isLargeScreen(replyBoxView.container.getContext());
                    // Large screens pass 0.8 and other screens 1.0 to the picker sheet.
                    float peekHeight = isLargeScreen ? 0.8F : 1.0F;
                    Window window = replyBoxView.window;
                    int pickerLayout = R.layout.hs__picker_layout;
                    View listView = replyBoxView.listView;
                    // The window check comes before any view is created, so a null window leaves
                    // replyBoxView without a sheet.
                    if (window == null) {
                        throw new IllegalArgumentException("Bottomsheet layout window can not be null");
                    }
                    Context context = listView.getContext();
                    View overlay = new View(context);
                    // An empty overlay view is added to the window using the window's own layout
                    // attributes before the sheet content is inflated.
                    window.addContentView(overlay, window.getAttributes());
                    LayoutInflater inflater = LayoutInflater.from(window.getContext());
                    View content = inflater.inflate(pickerLayout, null);
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflater.inflate(R.layout.hs__bottomsheet_wrapper,
                            null);
                    FrameLayout bottomSheet = (FrameLayout) coordinatorLayout.findViewById(R.id.hs__bottom_sheet);
                    // Once assigned, bottomSheetViews is non-null, which sends every later options
                    // message to the showSkipMessage path above.
                    replyBoxView.bottomSheetViews = new PickerSheet(content, window, listView, overlay, true, peekHeight,
                            coordinatorLayout, bottomSheet);
                    replyBoxView.bottomSheetBehavior = BottomSheetBehavior.from(replyBoxView.bottomSheetViews.container);
                    View sheetContent = replyBoxView.bottomSheetViews.content;
                    replyBoxView.bannerTopView = sheetContent.findViewById(R.id.hs__picker_collapsed_shadow);
                    replyBoxView.bannerBottomView = sheetContent.findViewById(R.id.hs__picker_expanded_shadow);
                    // Every view looked up below must exist in the picker layout; a missing id
                    // gives null and fails when it is first used.
                    RecyclerView messageList = replyBoxView.messageList = (RecyclerView) sheetContent.findViewById(R.id.hs__optionsList);
                    sheetContent.getContext();
                    messageList.setLayoutManager(new LinearLayoutManager(sheetContent.getContext()));
                    replyBoxView.hideIcon = (ImageView) sheetContent.findViewById(R.id.hs__picker_action_search);
                    replyBoxView.secondaryShowIcon = (ImageView) sheetContent.findViewById(R.id.hs__picker_action_clear);
                    replyBoxView.showIcon = (ImageView) sheetContent.findViewById(R.id.hs__picker_action_collapse);
                    replyBoxView.secondaryHideIcon = (ImageView) sheetContent.findViewById(R.id.hs__picker_action_back);
                    replyBoxView.replyEditText = (EditText) sheetContent.findViewById(R.id.hs__picker_header_search);
                    replyBoxView.titleText = (TextView) sheetContent.findViewById(R.id.hs__expanded_picker_header_text);
                    replyBoxView.bannerView = sheetContent.findViewById(R.id.hs__picker_expanded_header);
                    replyBoxView.collapsedHeaderView = sheetContent.findViewById(R.id.hs__picker_collapsed_header);
                    replyBoxView.headerText = (TextView) sheetContent.findViewById(R.id.hs__collapsed_picker_header_text);
                    replyBoxView.emptyStateView = sheetContent.findViewById(R.id.hs__empty_picker_view);
                    replyBoxView.overlayIcon = (ImageView) sheetContent.findViewById(R.id.hs__picker_action_expand);
                    replyBoxView.titleText.setText(title);
                    replyBoxView.headerText.setText(title);
                    // The collapsed header and its text get a spoken description built from the
                    // title so screen readers announce how to expand the picker.
                    String voiceOver = replyBoxView.container.getResources()
                            .getString(R.string.hs__picker_options_expand_header_voice_over, title);
                    replyBoxView.collapsedHeaderView.setContentDescription(voiceOver);
                    replyBoxView.headerText.setContentDescription(voiceOver);
                    Context themeContext = replyBoxView.context;
                    Drawable drawable = replyBoxView.hideIcon.getDrawable();
                    int expandedIconColor = R.attr.hs__expandedPickerIconColor;
                    // The four header action icons are tinted with the expanded-picker colour and
                    // the expand icon with the collapsed-picker colour, all read from theme
                    // attributes.
                    com.helpshift.util.b_2.tintWithThemeColor(themeContext, drawable, expandedIconColor);
                    com.helpshift.util.b_2.tintWithThemeColor(replyBoxView.context, replyBoxView.secondaryHideIcon.getDrawable(), expandedIconColor);
                    com.helpshift.util.b_2.tintWithThemeColor(replyBoxView.context, replyBoxView.showIcon.getDrawable(), expandedIconColor);
                    com.helpshift.util.b_2.tintWithThemeColor(replyBoxView.context, replyBoxView.secondaryShowIcon.getDrawable(), expandedIconColor);
                    com.helpshift.util.b_2.tintWithThemeColor(replyBoxView.context, replyBoxView.overlayIcon.getDrawable(),
                            R.attr.hs__collapsedPickerIconColor);
                    // The collapsed sheet shows 142 dp of content, matching the base padding
                    // applied to the container below.
                    replyBoxView.bottomSheetBehavior.setPeekHeight((int) com.helpshift.util.b_2.dpToPx(replyBoxView.context, 142.0F));
                    ReplyBoxCallbacks callbacks = replyBoxView.callbacks;
                    // The adapter is kept on replyBoxView so later searches and selections can use
                    // it; choices are reported through the reply box callbacks.
                    OptionsAdapter optionsAdapter = replyBoxView.inputHelper = new OptionsAdapter(options, callbacks);
                    replyBoxView.messageList.setAdapter(optionsAdapter);
                    View bannerTopView = replyBoxView.bannerTopView;
                    Context colorContext = replyBoxView.context;
                    int shadowColor = R.color.hs__color_40000000;
                    Object lock = CompatLock.lock;
                    com.helpshift.util.b_2.applyShadow(bannerTopView, colorContext.getColor(shadowColor),
                            GradientDrawable.Orientation.BOTTOM_TOP);
                    // The normal reply box is hidden while the picker is shown, then the skip
                    // message and text style are updated for picker mode.
                    replyBoxView.hideReplyBox();
                    replyBoxView.showSkipMessage(summary, enabled);
                    replyBoxView.updateEditTextStyle();
                    // Bottom padding starts at 142 dp, drops by 14 when attachments are off and by
                    // 4 more on large screens: 142, 128, 138 or 124 dp.
                    int bottomPadding = 142 - (replyBoxView.attachmentsEnabled ? 0 : 14);
                    int paddingDp = isLargeScreen ? bottomPadding - 4 : bottomPadding;
                    View container = replyBoxView.container;
                    int paddingLeft = container.getPaddingLeft();
                    int paddingRight = container.getPaddingRight();
                    container.setPadding(paddingLeft, container.getPaddingTop(), paddingRight,
                            (int) com.helpshift.util.b_2.dpToPx(replyBoxView.context, paddingDp));
                    // Each header control gets its listener, and all of them act on the same
                    // replyBoxView so they share its state.
                    replyBoxView.replyEditText.addTextChangedListener(new SearchTextWatcher(0, replyBoxView));
                    replyBoxView.replyEditText.setOnEditorActionListener(new DoneActionListener(replyBoxView));
                    replyBoxView.hideIcon.setOnClickListener(new ComposerClickListener(replyBoxView, 2));
                    replyBoxView.secondaryHideIcon.setOnClickListener(new BackClickListener(replyBoxView, 1));
                    replyBoxView.secondaryShowIcon.setOnClickListener(new ClearClickListener(replyBoxView, 1));
                    replyBoxView.showIcon.setOnClickListener(new SubmitClickListener(replyBoxView, 1));
                    replyBoxView.collapsedHeaderView.setOnClickListener(new HeaderClickListener(4, replyBoxView));
                    PickerSheet pickerSheet = replyBoxView.bottomSheetViews;
                    BottomSheetStateListener stateListener = new BottomSheetStateListener(0, replyBoxView);
                    // The state listener lets replyBoxView react when the sheet expands or
                    // collapses.
                    pickerSheet.callbacks.add(stateListener);
                    replyBoxView.showMessageList();
                    PickerSheet pickerSheet2 = replyBoxView.bottomSheetViews;
                    // The inflated content is put into the sheet container only here, after all
                    // views were looked up and wired.
                    pickerSheet2.container.addView(pickerSheet2.content);
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(pickerSheet2.container);
                    SheetCallback sheetCallback = new SheetCallback(pickerSheet2);
                    behavior.addBottomSheetCallback(sheetCallback);
                    View anchor = pickerSheet2.anchor;
                    // With an anchor, the sheet is shown right away only when the anchor has
                    // already been laid out.
                    if (anchor != null) {
                        WeakHashMap<View, ViewCompatInfo> viewStates = ViewHelper.viewStates;
                        if (anchor.isLaidOut()) {
                            pickerSheet2.show();
                        } else {
                            // wait for layout before showing the sheet
                            pickerSheet2.anchor.post(new x0_2(14, pickerSheet2));
                        }
                    } else {
                        Window sheetWindow = pickerSheet2.window;
                        View sheetOverlay = pickerSheet2.overlay;
                        ViewGroup.LayoutParams layoutParams = pickerSheet2.content.getLayoutParams();
                        // Without an anchor the overlay is added to the window at full size, since
                        // -1 is MATCH_PARENT for both dimensions.
                        layoutParams.height = -1;
                        layoutParams.width = -1;
                        sheetWindow.addContentView(sheetOverlay, layoutParams);
                    }
                }
                return;
            }
            case 6:
                try {
                    ConversationPresenter conversationPresenter = (ConversationPresenter) this.target;
                    // Sends the argument as the CSAT response for the presenter's current
                    // conversation; any exception, not only network ones, is logged as a warning
                    // and swallowed.
                    conversationPresenter.issueManager.sendCsat(conversationPresenter.issueSession.getConversation(), 0, true,
                            (CsatResponse) this.argument);
                } catch (Exception unused) {
                    i_2.logWarn("Error sending csat response", null, null);
                }
                return;
            case 7: {
                // Creates the user's text message, shows and stores it, then sends it to the
                // server.
                ConversationPresenter conversationPresenter = (ConversationPresenter) this.target;
                ConversationRegistry conversationRegistry = conversationPresenter.issueManager;
                Conversation conversation = conversationPresenter.issueSession.getConversation();
                // A bot reply task hands its checked answer, which refers to the bot's request.
                BotReplyTask reply = this.argument instanceof BotReplyTask ? (BotReplyTask) this.argument : null;
                // For a plain reply the argument itself must be the String text.
                String text = reply != null ? reply.text : (String) this.argument;
                // The timestamp comes from the component's clock and the same epoch value gives
                // the formatted createdAt, so both fields agree.
                long epochTime = TimeUtil.currentTime((DownloadComponent) conversationRegistry.component);
                String createdAt = TimeUtils.format(epochTime);
                // Every message built here carries the same author key with type mobile, an empty
                // id and the value 4.
                SessionKey sessionKey = new SessionKey("mobile", "", 4);
                TextMessage textMessage = reply != null ? new UserInputReplyMessage(text, createdAt, epochTime, sessionKey, reply.request.serverId)
                        : new TextMessage(text, createdAt, epochTime, sessionKey);
                // The message shows and is stored, not sent yet, then it is sent; offline it stays
                // unsent until the conversations are fetched again.
                textMessage.updateState(true);
                conversationRegistry.addMessage(conversation, textMessage);
                // The UI update is posted to the UI thread while storing and sending continue on
                // this thread.
                conversationPresenter.uiRunner.runOnUi(() -> conversationPresenter.addAll(Collections.singletonList(textMessage)));
                try {
                    // Only AppException is passed to the presenter's upload-result handler; any
                    // other exception propagates out of run.
                    textMessage.sendMessage(conversationRegistry.user, conversation);
                } catch (app.error.AppException e) {
                    ConversationPresenter.onUploadResult(conversationPresenter, e);
                }
                return;
            }
            case 8: {
                // A record already in the timeline is updated in place or moved; a new record is
                // added.
                if (((MessageTimeline) this.target).items.contains((MessageRecord) this.argument)) {
                    MessageTimeline messageTimeline = (MessageTimeline) this.target;
                    MessageRecord messageRecord = (MessageRecord) this.argument;
                    int indexOf = messageTimeline.items.indexOf(messageRecord);
                    if (indexOf != -1) {
                        // the record can stay in place if it is still ordered against its neighbours
                        boolean inOrder = false;
                        // A record is in order when its timestamp is not below its previous
                        // neighbour's and not above its next neighbour's; a missing neighbour
                        // counts as in order.
                        MessageRecord recordAt = messageTimeline.itemAt(indexOf);
                        if (recordAt != null) {
                            MessageRecord previous = messageTimeline.itemAt(indexOf - 1);
                            // Timestamps 100, 150 and 120 for previous, record and next fail the
                            // second check, so the record is removed and added again.
                            if (previous == null || recordAt.timestamp >= previous.timestamp) {
                                MessageRecord next = messageTimeline.itemAt(indexOf + 1);
                                if (next == null || recordAt.timestamp <= next.timestamp) {
                                    inOrder = true;
                                }
                            }
                        } else {
                            // When no record is found at the index the item is left where it is.
                            inOrder = true;
                        }
                        if (inOrder) {
                            // A separator change needs a full layout pass; otherwise only the
                            // changed rows are reported.
                            boolean updateSeparatorAt = messageTimeline.updateSeparatorAt(indexOf);
                            androidx.core.util.Pair computeChangedRange = messageTimeline.computeChangedRange(messageTimeline.items,
                                    indexOf - 1, indexOf + 1);
                            if (!updateSeparatorAt) {
                                int end;
                                if (computeChangedRange != null) {
                                    // The range is widened to include the record itself; index 5
                                    // with a changed range of 4 to 6 reports 3 rows starting at 4.
                                    int start = Math.min(indexOf, ((Integer) computeChangedRange.first).intValue());
                                    end = Math.max(indexOf, ((Integer) computeChangedRange.second).intValue());
                                    indexOf = start;
                                } else {
                                    end = indexOf;
                                }
                                // Rows are reported only when a presenter is attached and the
                                // range lies inside the list, and only if it has a reply box view.
                                if (messageTimeline.presenter != null && indexOf <= end && end < messageTimeline.items.size()) {
                                    ConversationPresenter conversationPresenter = messageTimeline.presenter;
                                    int count = end - indexOf + 1;
                                    ReplyBoxView replyBoxView = conversationPresenter.quaraToView;
                                    if (replyBoxView != null) {
                                        replyBoxView.notifyMessagesChanged(indexOf, count);
                                    }
                                }
                            } else {
                                messageTimeline.dispatchPendingLayout();
                            }
                        } else {
                            // Separators and the changed range are refreshed around the old
                            // position before the record is added back, so neighbours left behind
                            // are updated too.
                            messageTimeline.items.remove(indexOf);
                            int previousIndex = indexOf - 1;
                            messageTimeline.updateSeparatorAt(previousIndex);
                            messageTimeline.computeChangedRange(messageTimeline.items, previousIndex, indexOf + 1);
                            messageTimeline.addItem(messageRecord);
                            messageTimeline.dispatchPendingLayout();
                        }
                    }
                } else {
                    ((MessageTimeline) this.target).addItem((MessageRecord) this.argument);
                    MessageTimeline messageTimeline = (MessageTimeline) this.target;
                    List singletonList = Collections.singletonList((MessageRecord) this.argument);
                    MessageTimeline.appendItems(messageTimeline, new ArrayList<>(singletonList));
                    ((MessageTimeline) this.target).dispatchPendingLayout();
                }
                // The resolution state is updated after both the update and the insert paths.
                ConversationPresenter conversationPresenter = ((MessageTimeline) this.target).presenter;
                if (conversationPresenter != null) {
                    conversationPresenter.updateResolutionState();
                }
                return;
            }
            case 9: {
                // Stores the picked attachment entry, saves it as the user's draft and updates
                // whether more attachments can be added.
                AttachmentObservable attachment = ((NewConversationPresenter) this.target).attachment;
                attachment.entry = (Entry) this.argument;
                attachment.d(attachment);
                NewConversationPresenter newConversationPresenter = (NewConversationPresenter) this.target;
                Tuple managerHolder = newConversationPresenter.context;
                AttachmentObservable attachmentObservable = newConversationPresenter.attachment;
                ChatSession manager = (ChatSession) managerHolder.secondary;
                Entry entry = attachmentObservable.entry;
                b0_2 draftStore = manager.draftStore;
                // Drafts are kept per user, keyed by the current user's local id.
                long userLocalId = manager.user.localId;
                // The draft is read, changed and saved while holding the draft store's lock, so
                // two saves cannot mix their changes.
                synchronized (draftStore) {
                    MessageDraft draftBuilder = draftStore.c(userLocalId);
                    draftBuilder.state = entry;
                    ((ConversationDatabase) draftStore.a).saveDraft(draftBuilder.build());
                }
                NewConversationPresenter newConversationPresenter2 = (NewConversationPresenter) this.target;
                // When canEdit is set attachments are turned off; otherwise they stay enabled only
                // while no attachment is present.
                if (newConversationPresenter2.canEdit.value) {
                    newConversationPresenter2.attachmentsEnabled.setValue(false);
                } else {
                    newConversationPresenter2.attachmentsEnabled.setValue(AppUtils2.isBlank(newConversationPresenter2.attachment.getValue()));
                }
                return;
            }
            case 10: {
                PresenterHolder presenterHolder = (PresenterHolder) this.target;
                // Turns editing off, enables sending and re-enables attachments only if none is
                // attached.
                presenterHolder.presenter.canEdit.setValue(false);
                presenterHolder.presenter.sendEnabled.setValue(true);
                AttachmentObservable attachment = presenterHolder.presenter.attachment;
                attachment.d(attachment);
                NewConversationPresenter newConversationPresenter = presenterHolder.presenter;
                newConversationPresenter.attachmentsEnabled.setValue(AppUtils2.isBlank(newConversationPresenter.attachment.getValue()));
                // The view may already be gone, so the refresh happens only when one is still
                // returned.
                NewConversationView newConversationView = presenterHolder.presenter.view.get();
                if (newConversationView != null) {
                    ((Conversation) this.argument).localId.longValue();
                    newConversationView.refreshView();
                }
                return;
            }
            case 11:
                ((MessageRenderer) ((k2_2) this.target).b_4).render((String) this.argument);
                return;
            default: {
                // Highlights the search terms in the FAQ's title and body and shows the result;
                // with no terms nothing is shown.
                SingleQuestionFragment singleQuestionFragment = (SingleQuestionFragment) this.target;
                // requireContext and requireActivity throw IllegalStateException if the fragment
                // is no longer attached.
                Context context = singleQuestionFragment.requireContext();
                Faq faq = ((SingleQuestionFragment) this.target).faq;
                ArrayList searchTerms = (ArrayList) this.argument;
                Faq highlightedFaq = null;
                if (searchTerms != null && searchTerms.size() > 0) {
                    // Sorting then reversing gives descending order, so ["rep", "report"] becomes
                    // ["report", "rep"] and the longer term is highlighted first.
                    Collections.sort(searchTerms);
                    Collections.reverse(searchTerms);
                    String title = faq.a;
                    String body = faq.h;
                    AbstractCollection linkedHashSet = new LinkedHashSet<>();
                    String highlightColor = com.helpshift.util.b_2.getThemeColorHex(context, R.attr.hs__searchHighlightColor);
                    // When normalizing would change the title or body, matches are found in
                    // normalized text but cut from the original, so the highlighted strings are
                    // exactly what appears in the question.
                    if (!FaqSearchIndex.normalize(title).equals(title) || !FaqSearchIndex.normalize(body).equals(body)) {
                        // search the normalized text and map every match back to the original characters
                        int length = title.length();
                        // Each normalized character records the index of the original character it
                        // came from; if the character at index 2 normalizes to two characters,
                        // both map to 2.
                        ArrayList<Integer> titleIndices = new ArrayList<>();
                        String normalizedTitle = "";
                        for (int i = 0; i < length; i++) {
                            String normalize = FaqSearchIndex.normalize(String.valueOf(title.charAt(i)));
                            for (int k = 0; k < normalize.length(); k++) {
                                normalizedTitle = FaqKeys.builder(normalizedTitle).append(normalize.charAt(k)).toString();
                                titleIndices.add(Integer.valueOf(i));
                            }
                        }
                        String lowerCase = normalizedTitle.toLowerCase();
                        int length2 = body.length();
                        FaqSearchIndex.normalize(body);
                        ArrayList<Integer> bodyIndices = new ArrayList<>();
                        String normalizedBody = "";
                        for (int i = 0; i < length2; i++) {
                            String normalize2 = FaqSearchIndex.normalize(String.valueOf(body.charAt(i)));
                            for (int k = 0; k < normalize2.length(); k++) {
                                normalizedBody = FaqKeys.builder(normalizedBody).append(normalize2.charAt(k)).toString();
                                bodyIndices.add(Integer.valueOf(i));
                            }
                        }
                        String lowerCase2 = normalizedBody.toLowerCase();
                        for (String term : (ArrayList<String>) searchTerms) {
                            // Terms shorter than three characters are never highlighted, in either
                            // branch.
                            if (term.length() >= 3) {
                                String lowerCase3 = term.toLowerCase();
                                int fromIndex = 0;
                                while (true) {
                                    int indexOf = TextUtils.indexOf(lowerCase, lowerCase3, fromIndex);
                                    if (indexOf < 0) {
                                        break;
                                    }
                                    // The original substring runs from the source index of the
                                    // match's first character to that of its last character, plus
                                    // one.
                                    linkedHashSet.add(title.substring(titleIndices.get(indexOf).intValue(),
                                            titleIndices.get(lowerCase3.length() + indexOf - 1).intValue() + 1));
                                    // The next search starts after the whole match, so overlapping
                                    // matches are skipped: in aaaa the term aaa is found once.
                                    fromIndex = indexOf + lowerCase3.length();
                                }
                                for (int indexOf = TextUtils.indexOf(lowerCase2, lowerCase3, 0); indexOf >= 0; indexOf = TextUtils.indexOf(lowerCase2,
                                        lowerCase3, lowerCase3.length() + indexOf)) {
                                    linkedHashSet.add(body.substring(bodyIndices.get(indexOf).intValue(),
                                            bodyIndices.get(lowerCase3.length() + indexOf - 1).intValue() + 1));
                                }
                            }
                        }
                    } else {
                        // When normalizing changes nothing the terms are used as given; the set
                        // keeps the first insertion order and drops duplicates.
                        for (String term : (ArrayList<String>) searchTerms) {
                            if (term.length() >= 3) {
                                linkedHashSet.add(term);
                            }
                        }
                    }
                    String markedBody = android.support.v4.media.b_2.c(">", body, "<");
                    String markedTitle = android.support.v4.media.b_2.c(">", title, "<");
                    // only text between tags gets highlighted
                    Pattern compile = Pattern.compile(">[^<]+<");
                    for (String highlight : (AbstractCollection<String>) linkedHashSet) {
                        Matcher matcher = compile.matcher(markedTitle);
                        String titleResult = markedTitle;
                        while (matcher.find()) {
                            String substring = markedTitle.substring(matcher.start(), matcher.end());
                            // Each run has every case-insensitive match wrapped in a span with the
                            // theme highlight colour; $1 keeps the original casing and
                            // Pattern.quote makes the term literal.
                            titleResult = titleResult.replace(substring,
                                    substring.replaceAll(android.support.v4.media.b_2.c("(?i)(", Pattern.quote(highlight), ")"),
                                    "<span style=\"background-color: " + highlightColor + "\">$1</span>"));
                        }
                        Matcher matcher2 = compile.matcher(markedBody);
                        String bodyResult = markedBody;
                        while (matcher2.find()) {
                            String substring2 = markedBody.substring(matcher2.start(), matcher2.end());
                            bodyResult = bodyResult.replace(substring2,
                                    substring2.replaceAll(android.support.v4.media.b_2.c("(?i)(", Pattern.quote(highlight), ")"),
                                    "<span style=\"background-color: " + highlightColor + "\">$1</span>"));
                        }
                        // Results carry over to the next term, so later terms see the span tags
                        // added by earlier ones and cannot match across that markup.
                        markedBody = bodyResult;
                        markedTitle = titleResult;
                    }
                    // Drops the first and last character of each marked string to return the text
                    // without those added brackets.
                    String highlightedTitle = markedTitle.substring(1, markedTitle.length() - 1);
                    String highlightedBody = markedBody.substring(1, markedBody.length() - 1);
                    String faqL = faq.l;
                    String faqB = faq.b;
                    String faqC = faq.c;
                    String faqG = faq.g;
                    int faqI = faq.i;
                    Boolean faqJ = faq.j;
                    List<String> faqN = faq.n;
                    // A null list on the source FAQ is replaced with an empty one; the other
                    // fields are copied unchanged.
                    List list = faqN == null ? new ArrayList<>() : faqN;
                    List<String> faqF = faq.f();
                    highlightedFaq = new Faq(faqL, faqB, faqC, faqG, highlightedTitle, highlightedBody, faqI, faqJ, list, faqF);
                }
                // The question shows highlighted on the UI thread; without search terms it stays as
                // it is.
                Faq shown = highlightedFaq;
                if (shown != null) {
                    singleQuestionFragment.requireActivity().runOnUiThread(() -> singleQuestionFragment.showFaq(shown));
                }
                return;
            }
        }
    }

    /**
     * Builds the web-socket frame task: id 3 with the connection as target and the raw frame text
     * as argument.
     */
    public BackgroundTask(ChatConnection chatConnection, String message) {
        this.taskId = 3;
        this.target = chatConnection;
        this.argument = message;
    }
}
