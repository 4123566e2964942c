/*
 * Robolectric tests that open ParentActivity in support mode 1 against a local ChatServer and work
 * the chat screen through its views, its adapter and its presenter. setUp clears the database
 * singleton, points support.url at the server and sets the static fields of l_2 before the
 * activity is built, then waits out the chat's first history request. Some tests put records
 * straight into the presenter's item list and lay the list out by hand. Others act as a person
 * would and then read the request log the server keeps. settle and SupportFixture.await give the
 * SDK's background threads time to finish before anything is checked.
 */
package app.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.chatui.MessagesAdapter;
import app.conversation2.ConversationPresenter;
import app.conversation3.*;
import app.core.ComponentProvider;
import app.input.InputSpec;
import app.message.InputRequestMessage;
import app.model2.FaqSection;
import app.model2.KeyValuePair;
import app.model2.ResourceKey;
import app.model2.SectionWithItems;
import app.storage.DownloadComponent;

/**
 * The chat screen as the support screen shows it in support mode 1, driven as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Serves the chat's requests and keeps a log of them. Where a test ignores the result of
     * requests(), that call marks the point from which later requests are counted.
     */
    servers.ChatServer server;
    /**
     * Kept so that tests can pause, stop, destroy or recreate the activity.
     */
    org.robolectric.android.controller.ActivityController<ParentActivity> controller;
    ParentActivity activity;
    /**
     * The chat fragment, looked up by its TAG in the support fragment's child manager. reopen()
     * and the tests that rebuild the activity look it up again, because those steps give a new
     * fragment or view.
     */
    ChatSessionImpl chat;
    /**
     * The messages RecyclerView inside the chat's view. It must be fetched again whenever chat is.
     */
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Cleared so that no test reuses the database object a previous test left behind.
        localdb.ConversationDatabase.instance = null;
        server = new servers.ChatServer();
        // Set to the local server's base url before any component below is created.
        System.setProperty("support.url", server.url(""));
        Context context = RuntimeEnvironment.getApplication();
        // All the fields of l_2 are assigned before buildActivity, so the screen that setup()
        // creates sees this context and these components.
        l_2.appContext = context;
        DownloadComponent component = new DownloadComponent(context, "api-key", "example.test", "app_id");
        l_2.downloadComponent = component;
        l_2.core = new ComponentProvider(component);
        l_2.installQueued.set(true);
        // setup() drives the activity through create, start and resume. support_mode 1 is the mode
        // every test here uses.
        controller = Robolectric.buildActivity(ParentActivity.class, new Intent(context, ParentActivity.class).putExtra("support_mode", 1)).setup();
        activity = controller.get();
        // Runs the posted main-thread work, so the fragments are attached before they are looked
        // up.
        idle();
        // The cast fails if the support fragment shows any other screen under the chat's tag.
        chat = (ChatSessionImpl) support().getChildFragmentManager().findFragmentByTag(ChatSessionImpl.TAG);
        list = chat.getView().findViewById(R.id.hs__messagesList);
        // the empty chat, at its top, asks once for older history
        settle();
    }

    @After
    public void tearDown() {
        // Stops this test's server so that nothing of it carries into the next test.
        server.stop();
    }

    /**
     * The first fragment of the activity. The chat and the screens that replace it live in this
     * fragment's child manager.
     */
    app.ui.SupportActivity support() {
        return (app.ui.SupportActivity) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Runs everything due on the paused main looper now. Background threads are not run by this,
     * which is why settle exists.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bypasses the presenter's loading: the records are added as given, the adapter is told that
     * everything changed, and a layout binds the rows.
     */
    void show(MessageRecord... messages) {
        chat.presenter.messageManager.items.addAll(Arrays.asList(messages));
        chat.replyBox.adapter.notifyDataSetChanged();
        layout();
    }

    void layout() {
        // A fixed frame of 1080 by 40000 px, tall enough that every row these tests show fits and
        // gets a bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        idle();
    }

    /** The texts of every row of the list, each drawn by the adapter as the list would draw it. */
    String rows() {
        return rows(chat.replyBox.adapter, list);
    }

    /**
     * Each row is made with createViewHolder and bound with bindViewHolder instead of being taken
     * from the list. Rows off screen are therefore read too, and recycled holders play no part.
     * Each row's text ends with a newline.
     */
    static String rows(MessagesAdapter adapter, RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(texts(holder.itemView)).append("\n");
        }
        return out.toString();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden or gone views add nothing, and neither does anything under them, so the dump
        // reflects what a person would see.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView with text, buttons included, adds that text followed by " | ". A row with
        // "Yes" and "No" buttons gives "Yes | No | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        // Children are visited depth first, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * A depth-first search for the first TextView whose whole text equals text; partial matches do
     * not count. It returns null when nothing matches, so a missing label makes the following
     * performClick throw.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The sender of every agent record and of every one of the person's own records built in these
     * tests.
     */
    static final SessionKey AGENT = new SessionKey("admin", "Sam", 1);
    static final SessionKey ME = new SessionKey("mobile", "", 4);

    /**
     * A text from ME at time 2000 with the given sendState. Tests pass 1 for the messages they
     * name failed and 4 elsewhere.
     */
    static TextMessage mine(String text, int state) {
        TextMessage message = new TextMessage(text, "", 2000, ME);
        message.sendState = state;
        return message;
    }

    /**
     * One record of each message kind, plus the typing indicator and the rating footer. Every
     * expected text must appear somewhere in the drawn rows.
     */
    @Test
    public void showsEachMessageKindWithItsRow() {
        ArrayList<Attachment> faqs = new ArrayList<>(Arrays.asList(new Attachment("How to reset", "101", "en")));
        ArrayList<KeyValuePair> options = new ArrayList<>(Arrays.asList(new KeyValuePair("Yes", "y"), new KeyValuePair("No", "n")));
        ArrayList<ResourceKey> labels = new ArrayList<>(Arrays.asList(new ResourceKey("Bad", 1, "1"), new ResourceKey("Good", 5, "5")));
        ActionCardItem card = new ActionCardItem("c1", "", "", 1000, AGENT,
                new ActionCardItem.ActionCard("New event", null, new ActionCardItem.Action("Open", "https://example.test/event")));
        card.imageState = 4;
        AdminImageAttachmentMessage image = new AdminImageAttachmentMessage("", "", 1000, AGENT, 2048, "shot.png", "image/png", "u", null);
        UploadMessage agentFile = new UploadMessage("", "", 1000, AGENT, 1024, "log.txt", "http://f", "text/plain", true);
        agentFile.isAdminMessage = true;
        UploadMessage myFile = new UploadMessage("", "", 1000, ME, 1024, "save.dat", null, "application/octet-stream", false);
        myFile.uploadState = 6;
        SuggestionList intent = new SuggestionList(new ArrayList<>(Arrays.asList("account", "reset")), "", 1000, ME);
        intent.labels = Arrays.asList("Account", "Reset password");
        intent.sendState = 4;
        CsatResponseMessage rating = new CsatResponseMessage("Great help", "", 1000, ME, 5);
        rating.sendState = 4;
        show(new ReviewRateClickListener("m1", "Hello from Sam", "", 1000, AGENT, 2),
                mine("My game crashes", 4),
                new SuggestionRead("m2", "These may help", "", 1000, AGENT, faqs, "m2"),
                new OptionsInputMessage("m3", "Pick one", "", 1000, AGENT, new SectionWithItems("k", false, "Was it useful?", "Skip", options, 0)),
                card,
                new ScreenshotRequestItem("m4", "Please send a screenshot", "", 1000, AGENT, false),
                new PublishIdItem("1001", "", 1000, true),
                intent, agentFile, image,
                new ConfirmationRejectedMessage("", "", 1000, AGENT, 4),
                new ReviewRequestMessage("m5", "", "", 1000, AGENT, false),
                new CsatMessage("m6", "Rate us", "", 1000, AGENT, new FaqSection("k", true, "", "", "Send", true, "New conversation", labels)),
                rating,
                new NoticeMessage("The agent left", "", 1000, 3),
                new MessageGroup("", 1000, 3),
                myFile,
                new DateSeparator("", 1000, true),
                new ConversationClosed("", 1000, true));
        // Both are rows that no record backs, so the adapter has more rows than there are records.
        chat.replyBox.adapter.setAgentTypingVisible(true);
        chat.replyBox.adapter.setFooterState(MessagesAdapter.FOOTER_CSAT);
        layout();
        String shown = rows();
        // Several expected texts come from no record field. These are the screen's own strings,
        // such as the unsolved-issue prompt, the rate-the-app question and the footer lines, so
        // this also checks those resources. MessageGroup with 3 gives "3 messages were removed.".
        for (String expected : new String[]{"Hello from Sam", "My game crashes", "These may help", "How to reset", "Was it useful?", "Yes", "No",
                "Skip", "New event", "Open", "Please send a screenshot", "Issue ID: #1001", "Account", "Reset password", "log.txt",
                "We are sorry the issue is not solved. Please tell us more.", "Would you like to rate the app?", "Rate us", "Bad", "Good",
                "Great help", "The agent left", "3 messages were removed.", "save.dat", "January 1, 1970", "This conversation has ended.", "Agent is typing…",
                "Rate your experience"}) {
            // contains rather than equality, so row order and any extra text do not matter. The
            // failure message shows the missing text with the whole dump.
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
    }

    /** Runs what the SDK's own threads queued, then what they posted back to the main thread. */
    void settle() throws Exception {
        // Twenty rounds of idle plus a 20 ms sleep, about 400 ms in all, give background threads
        // time to post their results, which the next idle runs. The final idle runs whatever
        // arrived during the last sleep.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The active conversation, made an issue that the server knows. */
    app.conversation.model.Conversation issue() {
        // The active conversation is changed in place. The server's agent call creates an issue
        // whose JSON id becomes serverId, and later tests expect that id in their paths as
        // issue-1.
        app.conversation.model.Conversation conversation = chat.presenter.conversationProvider.getActiveConversation();
        try {
            conversation.serverId = new org.json.JSONObject(server.agent("/issues/", "body=old")).getString("id");
        } catch (Exception e) {
            // A failed call or a missing id fails the test at once, rather than leaving a
            // conversation with no server id.
            throw new AssertionError(e);
        }
        conversation.type = "issue";
        // stored, as an issue is: its rows belong to it by its local id
        l_2.core.getChatSession().conversationDao.insertConversations(Arrays.asList(conversation));
        return conversation;
    }

    /**
     * Lays the list out first so the holder is bound. findViewHolderForAdapterPosition returns
     * null for a position that has no bound holder.
     */
    RecyclerView.ViewHolder row(int position) {
        layout();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * setText fires the input's text watchers as typing would, and the reply button's enabled
     * state follows from them.
     */
    void type(String text) {
        chat.replyBox.replyInput.setText(text);
    }

    @Test
    public void replyIsCheckedAndSentWithTheButtonOrTheKeyboard() throws Exception {
        ConversationPresenter presenter = chat.presenter;
        assertFalse(chat.replyBox.replyButton.isEnabled());
        type("Still crashing");
        assertTrue(chat.replyBox.replyButton.isEnabled());
        // A conversation with no server id sends its first message to /preissues/, and the input
        // is emptied once the message is sent.
        chat.replyBox.replyButton.performClick();
        settle();
        assertEquals("", chat.replyBox.replyInput.getText().toString());
        String requests = server.requests();
        assertTrue(requests, requests.contains("POST /preissues/ {message=Still crashing"));

        // an issue is open and the bot asks for an e-mail: the keyboard's send checks the answer
        presenter.conversationProvider.getActiveConversation().serverId = "issue-1";
        // These two fields put the presenter where a bot question leaves it. The e-mail error
        // shown below shows which kind InputSpec 2 is checked as.
        presenter.awaitingBotInput = true;
        presenter.lastBotMessage = new InputRequestMessage("m9", "Your e-mail?", "", 1000, AGENT, new InputSpec(2, presenter.dispatcher));
        type("not an address");
        // The keyboard's send action takes the same checked path as the button.
        chat.replyBox.replyInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals("Please enter a valid email.", chat.replyBox.errorText.getText().toString());
        assertEquals(View.VISIBLE, chat.replyBox.errorText.getVisibility());
        // Editing the text hides the error again before anything is sent.
        type("sam@example.test");
        assertEquals(View.GONE, chat.replyBox.errorText.getVisibility());
        chat.replyBox.replyInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        settle();
        requests = server.requests();
        assertTrue(requests, requests.contains("/messages/ {body=sam@example.test"));
        // the answer refers to the bot's request
        assertTrue(requests, requests.matches("(?s).*body=sam@example.test[^}]*refers=m9.*"));
        // A sent answer ends the wait for bot input.
        assertFalse(presenter.awaitingBotInput);
    }

    @Test
    public void botAnswersAreCheckedByTheKindAsked() {
        ConversationPresenter presenter = chat.presenter;
        presenter.conversationProvider.getActiveConversation().serverId = "issue-1";
        // Each row is {input kind, bad answer, expected error}: kind 3 rejects "12a" and kind 4
        // rejects "tomorrow".
        String[][] cases = {{"3", "12a", "Please enter a valid number."}, {"4", "tomorrow", "Please pick a valid date."}};
        for (String[] c : cases) {
            presenter.awaitingBotInput = true;
            presenter.lastBotMessage = new InputRequestMessage("m9", "?", "", 1000, AGENT, new InputSpec(Integer.parseInt(c[0]), presenter.dispatcher));
            type(c[1]);
            chat.replyBox.replyButton.performClick();
            assertEquals(c[2], chat.replyBox.errorText.getText().toString());
        }
        // With kind 3, a sign and a decimal point are accepted, so "+12.5" leaves the error
        // hidden.
        type("+12.5");
        // The spec is replaced after typing, so the check reads it at click time.
        presenter.lastBotMessage = new InputRequestMessage("m9", "?", "", 1000, AGENT, new InputSpec(3, presenter.dispatcher));
        chat.replyBox.replyButton.performClick();
        assertEquals(View.GONE, chat.replyBox.errorText.getVisibility());
    }

    @Test
    public void shortFirstMessageShowsTheLengthErrorAndBlankIsIgnored() {
        // With minimumConversationDescriptionLength at 10, "Help" (4 characters) is too short.
        l_2.core.config.store.L("minimumConversationDescriptionLength", 10L);
        type("   ");
        chat.replyBox.replyButton.performClick();
        // Blank input is dropped without a request. The error text is checked only for the short
        // message.
        assertFalse(server.requests().contains("/preissues/"));
        type("Help");
        chat.replyBox.replyButton.performClick();
        assertEquals("Please describe your issue in a few more words.", chat.replyBox.errorText.getText().toString());
        assertFalse(server.requests().contains("/preissues/"));
    }

    @Test
    public void draftIsKeptWhenTheScreenCloses() {
        type("half written");
        // Tears the activity down completely, then builds a new one in the same mode. The
        // half-written text must come back in the new chat fragment's input.
        controller.pause().stop().destroy();
        ParentActivity again = Robolectric.buildActivity(ParentActivity.class,
                new Intent(activity, ParentActivity.class).putExtra("support_mode", 1)).setup().get();
        idle();
        app.ui.SupportActivity support = (app.ui.SupportActivity) again.getSupportFragmentManager().getFragments().get(0);
        ChatSessionImpl reopened = (ChatSessionImpl) support.getChildFragmentManager().findFragmentByTag(ChatSessionImpl.TAG);
        assertEquals("half written", reopened.replyBox.replyInput.getText().toString());
    }

    @Test
    public void attachmentPickerOffersTheTypesAndSendsTheChosenFile() throws Exception {
        // On a normal-size screen the attach button opens a bottom sheet of types. The sw600dp
        // test further down gets a popup instead.
        chat.replyBox.attachButton.performClick();
        idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView types = sheet.findViewById(R.id.picker_list);
        assertEquals("Photo", types.getAdapter().getItem(0));
        assertEquals("File", types.getAdapter().getItem(2));
        types.performItemClick(null, 2, 2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("*/*", pick.getType());

        // The conversation becomes issue-1 only after the picker is checked, so the upload goes to
        // that issue's messages path.
        issue();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save.dat");
        Files.write(file.toPath(), "progress".getBytes());
        // The picker's result is handed straight to onActivityResult with a file: uri, as if
        // save.dat had been picked.
        chat.onActivityResult(app.picker.AttachmentTypeListener.REQUEST_PICK_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // the file's row shows at once, at the end of the list
        ArrayList<MessageRecord> items = chat.presenter.messageManager.items;
        assertTrue(items.get(items.size() - 1) instanceof UploadMessage);
        // Lets the upload run on the SDK's threads before the request log is read.
        settle();
        String requests = server.requests();
        assertTrue(requests, requests.contains("/issues/issue-1/messages/"));
        assertTrue(requests, requests.contains("save.dat"));
    }

    @Test
    public void attachButtonFollowsAStateSetOnTheSdksThread() throws Exception {
        // Flips whatever the current value is, so the check always sees a change.
        boolean enabled = !chat.presenter.attachButton.value;
        RuntimeException[] thrown = {null};
        // setValue is called from a plain thread, as the SDK's own thread would call it. An
        // exception there is caught and kept, because an exception thrown on another thread would
        // not fail the test.
        Thread serial = new Thread(() -> {
            try {
                chat.presenter.attachButton.setValue(enabled);
            } catch (RuntimeException e) {
                thrown[0] = e;
            }
        });
        serial.start();
        serial.join();
        // Runs the main-thread work that the change posted, which is what updates the button.
        idle();
        assertEquals(null, thrown[0]);
        // VISIBLE when enabled, otherwise GONE rather than INVISIBLE.
        assertEquals(enabled ? View.VISIBLE : View.GONE, chat.replyBox.attachButton.getVisibility());
    }

    @Test
    public void noticeAfterAnAgentsMessageIsInNoGroup() {
        // isSameGroup is asked directly, with no rows involved. A notice that follows an agent's
        // message must not join that message's group.
        assertFalse(chat.presenter.messageManager.isSameGroup(new ReviewRateClickListener("m1", "Hi", "", 1000, AGENT, 2),
                new NoticeMessage("An agent joined", "", 1000, 32)));
    }

    @Test
    public void pickedScreenshotAnswersTheRequestAsAnImage() throws Exception {
        // An issue with an open screenshot request. Setting refersId to m4 makes the picked file
        // the answer to that request.
        app.conversation.model.Conversation conversation = issue();
        ScreenshotRequestItem request = new ScreenshotRequestItem("m4", "Please send a screenshot", "", 1000, AGENT, false);
        conversation.messages.add(request);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(file.toPath(), new byte[]{1, 2});
        // A content uri from the app's FileProvider. The shadow resolver is given a stream for it
        // so that reading the uri returns the file's two bytes.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, "com.example.game.partner.helpshift.fileprovider", file);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(file));
        chat.refersId = "m4";
        chat.onActivityResult(app.picker.AttachmentTypeListener.REQUEST_PICK_FILE, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        assertTrue(server.requests().contains("refers=m4"));
        assertTrue(request.answered);
        // The picked file is appended to the conversation as an image message, which must be sent
        // and hold a server id.
        UserImageMessage image = (UserImageMessage) conversation.messages.get(conversation.messages.size() - 1);
        assertEquals(4, image.sendState);
        assertNotNull(image.serverId);
    }

    @Test
    public void messageUpdatedBeforeItShowsIsAddedOnce() {
        TextMessage message = mine("Once", 4);
        // run() is called directly on this thread, so the update is applied at once. A message
        // that was never shown must end up in items exactly once.
        new app.store.BackgroundTask(chat.presenter.messageManager, message, 8).run();
        assertEquals(1, java.util.Collections.frequency(chat.presenter.messageManager.items, message));
    }

    @Test
    public void ratingTheBotsSurveyShowsTheAnswerRow() throws Exception {
        ArrayList<ResourceKey> labels = new ArrayList<>(Arrays.asList(new ResourceKey("Bad", 1, "1"), new ResourceKey("Good", 2, "2")));
        CsatMessage survey = new CsatMessage("m6", "Rate us", "", 1000, AGENT, new FaqSection("k", true, "", "", "Send", true, "New conversation", labels));
        app.conversation.model.Conversation conversation = issue();
        // The survey is both stored in the issue and shown. conversationId ties the row to the
        // issue's local id, so the rating is sent for a known message.
        chat.presenter.issueManager.addMessage(conversation, survey);
        survey.conversationId = conversation.localId;
        show(survey);
        // Rating 2 against labels 1 "Bad" and 2 "Good" must produce an answer whose text is
        // "Good".
        com.helpshift.support.widget.AdminCSATBotView bar = row(0).itemView.findViewById(R.id.admin_csat_view_layout);
        bar.ratingBar.setRating(2);
        bar.sendButton.performClick();
        settle();
        // The answer is found by its type anywhere in items, since its position depends on what
        // else the timeline adds.
        CsatResponseMessage answer = (CsatResponseMessage) chat.presenter.messageManager.items.stream()
                .filter(m -> m instanceof CsatResponseMessage).findFirst().get();
        assertEquals("Good", answer.text);
        assertEquals(4, answer.sendState);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp")
    public void largeScreenOffersTheAttachmentTypesInAPopup() {
        // The attach button is enabled first. On an sw600dp screen its click opens a popup window
        // instead of the bottom sheet.
        chat.presenter.attachButton.setValue(true);
        idle();
        chat.replyBox.attachButton.performClick();
        idle();
        assertTrue(chat.replyBox.attachmentPicker.popupWindow.isShowing());
    }

    @Test
    public void dateQuestionOpensTheDatePickerForTheReply() {
        chat.presenter.awaitingBotInput = true;
        // Kind 4 is the date kind checked earlier. After updateEditTextStyle, a click on the input
        // opens a DatePickerDialog.
        chat.presenter.lastBotMessage = new InputRequestMessage("m9", "When?", "", 1000, AGENT, new InputSpec(4, chat.presenter.dispatcher));
        chat.replyBox.updateEditTextStyle();
        chat.replyBox.replyInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based, so 0 picks the first month. The input
        // then holds the weekday and the date written out in full.
        picker.updateDate(2025, 0, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Monday, January 06, 2025", chat.replyBox.replyInput.getText().toString());
    }

    @Test
    public void messageActionsReachTheirTargets() throws Exception {
        ArrayList<KeyValuePair> options = new ArrayList<>(Arrays.asList(new KeyValuePair("Yes", "y")));
        ActionCardItem card = new ActionCardItem("c1", "", "", 1000, AGENT,
                new ActionCardItem.ActionCard("New event", null, new ActionCardItem.Action("Open", "https://example.test/event")));
        card.imageState = 4;
        // Stores the agent's file message for the issue with "Saved log" as its content, so that
        // the download can be checked at the end.
        server.agent("/issues/" + issue().serverId + "/messages/", "file=log.txt&content=Saved+log&body=Your+log");
        UploadMessage agentFile = new UploadMessage("", "", 1000, AGENT, 1024, "log.txt", server.url("/files/log.txt"), "text/plain", true);
        agentFile.isAdminMessage = true;
        MessageRecord[] messages = {new OptionsInputMessage("m3", "Pick one", "", 1000, AGENT, new SectionWithItems("k", false, "Was it useful?", "", options, 0)),
                card, agentFile, new ScreenshotRequestItem("m4", "Please send a screenshot", "", 1000, AGENT, false)};
        // Each record is shown alone at position 0 and its row view is kept. The clicks come only
        // after all four rows are drawn, so each row must still work after the list has moved on.
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            messages[i].conversationId = 0L;
            chat.presenter.messageManager.items.clear();
            show(messages[i]);
            rows[i] = row(0).itemView;
        }
        find(rows[0], "Yes").performClick();
        // Advances the main clock by 300 ms for work that the option click posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        find(rows[1], "Open").performClick();
        assertEquals("https://example.test/event", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Tapping the agent's file message starts its download, which is checked at the end.
        rows[2].findViewById(R.id.admin_message).performClick();
        find(rows[3], "Attach").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The screenshot request's Attach button asks for images only.
        assertEquals("image/*", pick.getType());
        // the picked option's pills go and the reply box is back; the agent's file is downloaded
        assertFalse(chat.presenter.messageManager.items.contains(messages[0]));
        assertTrue(chat.presenter.actionRow.visible);
        // Up to 100 settle rounds, about 40 s at most, until downloadState reaches 3, the value
        // checked below.
        for (int i = 0; i < 100 && agentFile.downloadState != 3; i++) {
            settle();
        }
        assertEquals(3, agentFile.downloadState);
        // uri is read as a file path, and the file must hold the content the server was given.
        assertEquals("Saved log", new String(Files.readAllBytes(new File(agentFile.uri).toPath())));
    }

    @Test
    public void failedMessageIsSentAgainAndTextCanBeCopied() throws Exception {
        app.conversation.model.Conversation conversation = issue();
        // A failed message shows a retry button on its row. Tapping it sends the text to the
        // issue's messages path.
        TextMessage failed = mine("Please help", 1);
        failed.conversationId = conversation.localId;
        show(failed);
        RecyclerView.ViewHolder holder = row(0);
        holder.itemView.findViewById(R.id.user_message_retry_button).performClick();
        settle();
        String requests = server.requests();
        assertTrue(requests, requests.contains("/issues/issue-1/messages/") && requests.contains("Please help"));

        // A real menu is filled by the holder's own listener, and item 0 copies the message's text
        // to the clipboard.
        android.view.ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        TextView text = holder.itemView.findViewById(R.id.user_message_text);
        ((android.view.View.OnCreateContextMenuListener) holder).onCreateContextMenu(menu, text, null);
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Please help", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rowIsDrawnAgainWhenItsMessageChangesState() throws Exception {
        app.conversation.model.Conversation conversation = issue();
        TextMessage failed = mine("Please help", 1);
        // The message goes through the presenter, so the row shows the stored message object
        // itself, and changing that object must redraw the row.
        chat.presenter.issueManager.addMessage(conversation, failed);
        chat.presenter.loadConversation();
        // The failed message is the adapter's last row.
        int position = chat.replyBox.adapter.getItemCount() - 1;
        assertEquals(View.VISIBLE, row(position).itemView.findViewById(R.id.user_message_retry_button).getVisibility());
        // the retry sets it sending on the SDK's thread
        Thread retry = new Thread(() -> failed.setState(3));
        retry.start();
        retry.join();
        // idle runs what the state change posted to the main thread, and row() lays the list out
        // again so the holder is bound afresh.
        idle();
        assertEquals(View.GONE, row(position).itemView.findViewById(R.id.user_message_retry_button).getVisibility());
    }

    @Test
    public void failedFirstMessageOffersTheRetryWhichFilesThePreIssueOnce() throws Exception {
        // The /outage/ path makes /preissues/ fail. An empty value later ends the outage.
        server.agent("/outage/", "path=/preissues/");
        type("My game crashes");
        chat.replyBox.replyButton.performClick();
        layout();
        // await polls, laying out each time, until the failed row's retry button shows, and it
        // must report success.
        assertTrue(app.core.SupportFixture.await(() -> {
            layout();
            return list.findViewById(R.id.user_message_retry_button).getVisibility() == View.VISIBLE;
        }));
        // no reply box until the first message is filed
        assertEquals(View.GONE, chat.replyBox.replyBoxLayout.getVisibility());
        server.agent("/outage/", "");
        // The ignored log read marks where counting starts, so the failed attempt is not counted.
        server.requests();
        // tapped twice before the SDK's thread has set it sending
        list.findViewById(R.id.user_message_retry_button).performClick();
        // The second tap comes before any background work has run. Only one POST may still reach
        // /preissues/.
        list.findViewById(R.id.user_message_retry_button).performClick();
        settle();
        String requests = server.requests();
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the exact number of matches. One match gives two pieces, so 2 - 1 = 1.
        assertEquals(requests, 1, requests.split("POST /preissues/ \\{message=My game crashes", -1).length - 1);
        assertNotNull(chat.presenter.conversationProvider.getActiveConversation().preIssueId);
        assertEquals(View.VISIBLE, chat.replyBox.replyBoxLayout.getVisibility());
    }

    @Test
    public void failedReplyInAPreIssueIsSentAgainToIt() throws Exception {
        type("My game crashes");
        chat.replyBox.replyButton.performClick();
        settle();
        // Only pre-1's reply path fails now, so the first message is already filed as pre-issue
        // pre-1 and only the second message fails.
        server.agent("/outage/", "path=/preissues/pre-1/messages/");
        type("Still there?");
        chat.replyBox.replyButton.performClick();
        settle();
        server.agent("/outage/", "");
        server.requests();
        // retryMessage takes an adapter position, the header count plus the index of the last
        // item. With one header and 3 items that is 1 + 3 - 1 = 3.
        chat.replyBox.adapter.retryMessage(chat.replyBox.adapter.getHeaderCount() + chat.presenter.messageManager.items.size() - 1);
        settle();
        String requests = server.requests();
        // The retry must go back to the pre-issue's messages path and must not file a new
        // pre-issue.
        assertTrue(requests, requests.contains("POST /preissues/pre-1/messages/ {body=Still there?") && !requests.contains("POST /preissues/ "));
    }

    @Test
    public void jumpButtonShowsWhileScrolledUp() {
        for (int i = 0; i < 40; i++) {
            chat.presenter.messageManager.items.add(mine("message " + i, 4));
        }
        chat.replyBox.adapter.notifyDataSetChanged();
        // A 600 px frame for 40 messages, so the list has room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, -2000);
        idle();
        assertEquals(View.VISIBLE, chat.replyBox.scrollJumpButton.getVisibility());
        chat.replyBox.scrollJumpButton.performClick();
        list.layout(0, 0, 1080, 600);
        // A small scroll fires the scroll listener, which hides the button once the list is back
        // at the bottom.
        list.scrollBy(0, 10);
        idle();
        assertEquals(View.GONE, chat.replyBox.scrollJumpButton.getVisibility());
    }

    /** Lays the list out 600 px high and gives the position of its last row on screen. */
    int lastShown() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        idle();
        // The adapter position of the last row that is at least partly on screen.
        return ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    }

    /** Another screen takes the chat's place and is closed again: the chat comes back. */
    void reopen() {
        androidx.fragment.app.FragmentManager fm = support().getChildFragmentManager();
        // Replacing the chat with an empty fragment on the back stack destroys the chat's view.
        // Popping the back stack brings the chat back with a new view.
        fm.beginTransaction().replace(R.id.flow_fragment_container, new Fragment()).addToBackStack(null).commit();
        idle();
        fm.popBackStack();
        idle();
        // The fragment and its list are fetched again because the old list view is gone.
        chat = (ChatSessionImpl) fm.findFragmentByTag(ChatSessionImpl.TAG);
        list = chat.getView().findViewById(R.id.hs__messagesList);
    }

    @Test
    public void chatComesBackFromAnotherScreenAtItsNewestRow() throws Exception {
        app.conversation.model.Conversation conversation = issue();
        for (int i = 0; i < 40; i++) {
            chat.presenter.issueManager.addMessage(conversation, mine("message " + i, 4));
        }
        chat.presenter.loadConversation();
        // Lays out the 600 px frame first, so that scrollBy has rows to move.
        lastShown();
        list.scrollBy(0, -2000);
        reopen();
        // The reopened chat must end at its last row, not at the point it was scrolled to.
        assertEquals(chat.replyBox.adapter.getItemCount() - 1, lastShown());
    }

    @Test
    public void endedConversationOpensWithItsFooterInView() throws Exception {
        // The status is set before issue(), which stores the conversation together with it.
        chat.presenter.conversationProvider.getActiveConversation().status = app.conversation.model2.ConversationStatus.RESOLUTION_ACCEPTED;
        app.conversation.model.Conversation conversation = issue();
        for (int i = 0; i < 40; i++) {
            chat.presenter.issueManager.addMessage(conversation, mine("message " + i, 4));
        }
        reopen();
        // The last visible row must be the footer of the ended conversation, and no jump button is
        // offered.
        assertEquals(MessagesAdapter.TYPE_FOOTER, chat.replyBox.adapter.getItemViewType(lastShown()));
        assertEquals(View.GONE, chat.replyBox.scrollJumpButton.getVisibility());
    }

    @Test
    public void olderPageLeavesTheListAtItsNewestRow() {
        ArrayList<MessageRecord> older = new ArrayList<>();
        // 42 messages: the first 40 go straight into items and the last 2 form the older page.
        for (int i = 0; i < 42; i++) {
            TextMessage message = mine("message " + i, 4);
            message.conversationId = 0L;
            (i < 40 ? chat.presenter.messageManager.items : older).add(message);
        }
        chat.replyBox.adapter.notifyDataSetChanged();
        lastShown();
        // the list is drawn again (as the chat's refreshes do), then an older page comes
        chat.presenter.refreshView();
        // The page arrives after a refresh, and the newest row must still be the last one visible.
        chat.presenter.messageManager.setMessages(older, false);
        idle();
        assertEquals(chat.replyBox.adapter.getItemCount() - 1, lastShown());
    }

    @Test
    public void ratingTheEndedConversationSendsRatingAndComment() throws Exception {
        issue();
        // The rating footer is drawn by a holder made and bound by hand, at position 0.
        chat.presenter.showFooter(MessagesAdapter.FOOTER_CSAT);
        MessagesAdapter adapter = chat.replyBox.adapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, MessagesAdapter.TYPE_FOOTER);
        adapter.bindViewHolder(holder, 0);
        android.widget.RatingBar bar = holder.itemView.findViewById(R.id.ratingBar);
        bar.setRating(4);
        // setRating reports fromUser as false, so the listener is called with true, as a touch
        // would call it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        // The dialog that the rating opens holds an EditText whose text is sent as the feedback.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Quick answer");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(texts(holder.itemView), texts(holder.itemView).contains("Thank you for rating us 4 of 5."));
        String requests = server.requests();
        // The rating and the comment reach the issue's survey path in the same request.
        assertTrue(requests, requests.contains("/issues/issue-1/customer-survey/") && requests.contains("rating=4") && requests.contains("feedback=Quick answer"));
    }

    @Test
    public void refusedTokenShowsTheAuthenticationScreenOnce() {
        // Two INVALID_AUTH_TOKEN reports for one user arrive before anything is idled. Only one
        // AuthFailureFragment may end up in the child manager.
        user.ResponseHandler user = new user.ResponseHandler("device-1");
        chat.presenter.dispatcher.authFailureHandler.reportAuth(user, app.error.ErrorCode2.INVALID_AUTH_TOKEN);
        chat.presenter.dispatcher.authFailureHandler.reportAuth(user, app.error.ErrorCode2.INVALID_AUTH_TOKEN);
        idle();
        androidx.fragment.app.FragmentManager fm = support().getChildFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.flow_fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof AuthFailureFragment);
        assertTrue(texts(shown.getView()).contains("Authentication failed."));
        // Counts every AuthFailureFragment, not just the one on top, so that a second one stacked
        // underneath would fail the test.
        long count = fm.getFragments().stream().filter(f -> f instanceof AuthFailureFragment).count();
        assertEquals(1, count);
    }

    @Test
    public void networkFooterFollowsTheConnection() {
        // The callback is called with null networks. Only the footer's visibility and text are
        // checked.
        chat.networkCallback.onLost(null);
        idle();
        assertEquals(View.VISIBLE, chat.replyBox.networkErrorFooter.getVisibility());
        assertEquals("No internet connection", ((TextView) chat.replyBox.networkErrorFooter.findViewById(R.id.networkErrorFooterText)).getText().toString());
        chat.networkCallback.onAvailable(null);
        idle();
        assertEquals(View.GONE, chat.replyBox.networkErrorFooter.getVisibility());
    }
    @Test
    public void csatSurveyIsFilledInEveryRowThatShowsIt() {
        ArrayList<ResourceKey> labels = new ArrayList<>(Arrays.asList(new ResourceKey("Bad", 1, "1"), new ResourceKey("Good", 5, "5")));
        show(new CsatMessage("m6", "Rate us", "", 1000, AGENT, new FaqSection("k", true, "", "", "Send", true, "New conversation", labels)));
        MessagesAdapter adapter = chat.replyBox.adapter;
        // Two separately made holders are each bound to position 0, and both must show the survey.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            assertTrue(texts(holder.itemView), texts(holder.itemView).contains("Rate us"));
        }
    }

    @Test
    public void answeredScreenshotRequestOffersNoAttachButton() {
        // An answered request hides the attach button, and a click on it must start nothing.
        ScreenshotRequestItem request = new ScreenshotRequestItem("m4", "Please send a screenshot", "", 1000, AGENT, true);
        show(request);
        View attach = row(0).itemView.findViewById(R.id.admin_attach_screenshot_button);
        assertEquals(View.GONE, attach.getVisibility());
        attach.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        l_2.core.config.store.L("allowedMimeTypes", "video/*");
        chat.presenter.messageManager.items.clear();
        show(new ScreenshotRequestItem("m5", "Another one", "", 1000, AGENT, false));
        assertEquals(View.GONE, row(0).itemView.findViewById(R.id.admin_attach_screenshot_button).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void inputErrorInLandscapeIsADialog() {
        // In landscape, the e-mail input error appears as a dialog while the inline error text
        // stays hidden.
        chat.replyBox.showInputError(2);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("That is not a valid email.", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, chat.replyBox.errorText.getVisibility());
    }

    @Test
    public void olderHistoryLoadsAtTheTopOnlyWhileThereIsMore() throws Exception {
        // a person without older conversations: the history loader shows only while loading
        chat.replyBox.adapter.setHistoryLoaderVisible(true);
        // With state 2 the loader stays after a scroll to the top. With 0 it goes away, and the
        // history session is left not busy.
        chat.presenter.loadingState.state = 2;
        chat.onScrolledToTop();
        settle();
        assertTrue(chat.replyBox.adapter.historyLoaderVisible);
        chat.presenter.loadingState.state = 0;
        chat.onScrolledToTop();
        settle();
        assertFalse(chat.replyBox.adapter.historyLoaderVisible);
        assertFalse(chat.presenter.issueSession.busy.get());
    }

    @Test
    public void returningPlayersChatLoadsOlderConversationsAndAFailedLoadOffersTheRetry() throws Exception {
        // The server holds an older issue with its own created_at and fails the history path, so
        // the reopened chat's history load fails.
        server.agent("/issues/", "created_at=2023-01-01T00:00:00.000Z&body=Where+is+my+gem");
        server.agent("/outage/", "path=/conversations/history/");
        type("My game crashes");
        chat.replyBox.replyButton.performClick();
        settle();
        // The first message is sent, then the activity is destroyed and rebuilt, so the new chat
        // opens for a person who already has a conversation.
        controller.pause().stop().destroy();
        ParentActivity again = Robolectric.buildActivity(ParentActivity.class,
                new Intent(activity, ParentActivity.class).putExtra("support_mode", 1)).setup().get();
        settle();
        app.ui.SupportActivity support = (app.ui.SupportActivity) again.getSupportFragmentManager().getFragments().get(0);
        chat = (ChatSessionImpl) support.getChildFragmentManager().findFragmentByTag(ChatSessionImpl.TAG);
        list = chat.getView().findViewById(R.id.hs__messagesList);
        // the reopened chat shows the presenter's list with its history row, which offers the retry
        assertTrue(chat.replyBox.adapter.historyLoaderVisible);
        assertEquals(3, chat.replyBox.adapter.historyState);
        server.agent("/outage/", "");
        // Once the outage ends, a scroll to the top retries the history load.
        chat.onScrolledToTop();
        settle();
        assertEquals(0, chat.presenter.loadingState.state);
        assertTrue(rows(), rows().contains("Where is my gem"));
        // where the older page meets the list: the next conversation's header and one date separator
        ArrayList<MessageRecord> items = chat.presenter.messageManager.items;
        // The index of the older message. The three records after it are checked by their class.
        int last = items.indexOf(items.stream().filter(m -> "Where is my gem".equals(m.text)).findFirst().get());
        assertEquals(Arrays.asList(DateHeader.class, DateSeparator.class, TextMessage.class),
                items.subList(last + 1, last + 4).stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));
        assertEquals("the header's day is the separator's", items.get(last + 2).timestamp, items.get(last + 1).timestamp);
        // the page's date line shows its message's day (the message came at midnight)
        String day = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(new java.util.Date(items.get(last).timestamp));
        // DateFormat LONG in the default locale and time zone, so the expected text follows the
        // machine's settings.
        assertTrue(rows(), rows().contains(day));
    }

    @Test
    public void aMessageThatASyncBringsShowsOnce() throws Exception {
        TextMessage reply = mine("Still crashing", 4);
        reply.conversationId = 0L;
        // The message is handed to onMessagesUpdated once, and its text must appear in exactly one
        // drawn row.
        chat.presenter.onMessagesUpdated(Arrays.asList(reply));
        settle();
        assertEquals(1, rows().split("Still crashing", -1).length - 1);
    }

    @Test
    public void thePersonsImageFromTheServerIsDownloadedAndShown() throws Exception {
        server.agent("/issues/", "body=The+shop+is+empty");
        // Posts a three-byte image message for issue-1 before the fetch.
        server.post("/issues/issue-1/messages/?type=sc&file_name=shop.png&content_type=image/png", new byte[]{1, 2, 3});
        l_2.core.getChatSession().fetchConversations();
        settle();
        // await polls with a fresh layout until the person's attachment image view exists and is
        // visible.
        assertTrue(app.core.SupportFixture.await(() -> {
            layout();
            View picture = list.findViewById(R.id.user_attachment_imageview);
            return picture != null && picture.getVisibility() == View.VISIBLE;
        }));
    }

    @Test
    public void thePersonsImageWhoseDownloadFailsIsAskedForOnceUntilItsRowIsTapped() throws Exception {
        server.agent("/issues/", "body=The+shop+is+empty");
        server.post("/issues/issue-1/messages/?type=sc&file_name=shop.png&content_type=image/png", new byte[]{1, 2, 3});
        // Every request for /files/shop.png now fails.
        server.agent("/outage/", "path=/files/shop.png");
        l_2.core.getChatSession().fetchConversations();
        // Requests are gathered in one builder across every read of the log, so none drop out of
        // the count.
        StringBuilder requests = new StringBuilder();
        app.core.SupportFixture.await(() -> {
            layout();
            return requests.append(server.requests()).indexOf("GET /files/shop.png") >= 0;
        });
        settle();
        layout();
        // Reopening binds the row again. The failed image must not be requested again, so the
        // total stays at one.
        reopen();
        layout();
        settle();
        requests.append(server.requests());
        assertEquals(requests.toString(), 1, requests.toString().split("GET /files/shop.png", -1).length - 1);
        // Only a tap on the row requests the image again.
        list.findViewById(R.id.user_image_message_layout).performClick();
        settle();
        assertTrue(server.requests().contains("GET /files/shop.png"));
    }

    @Test
    public void replySentInAFiledConversationIsListedOnce() throws Exception {
        issue();
        type("Still crashing");
        chat.replyBox.replyButton.performClick();
        settle();
        // The reply's text must appear in exactly one drawn row.
        assertEquals(rows(), 1, rows().split("Still crashing", -1).length - 1);
    }

    @Test
    public void conversationsThatTheFirstSyncStoresShowInTheOpenChat() throws Exception {
        server.agent("/issues/", "body=My+gems+are+gone");
        // Before the first fetch, the server also resolves issue-1 and posts one more message to
        // it.
        server.agent("/issues/issue-1/resolve/", "");
        server.post("/issues/issue-1/messages/", "type=ca&body=Yes".getBytes());
        l_2.core.getChatSession().fetchConversations();
        settle();
        // ended on the other device: with its footer
        assertTrue(rows(), rows().contains("My gems are gone") && rows().contains("New conversation"));
    }

    @Test
    public void supportScreenIsShownAgainAfterRotation() throws Exception {
        // recreate() rebuilds the activity as a rotation would, so the activity field is
        // refreshed.
        controller.recreate();
        activity = controller.get();
        settle();
        assertNotNull(activity.findViewById(R.id.support_fragment_container));
        assertNotNull(support().getView());
    }

    @Test
    public void suggestedFaqOpenedOverTheChatShowsItsOwnTitle() throws Exception {
        app.helpshift.SupportStore store = app.helpshift.SupportStore.get(activity);
        // Stores one FAQ with publish id 101 in the local FAQ table, so that the suggestion
        // pointing to 101 can open it.
        app.db.FaqDao.storeFaqs(store.faqDao.dbHelper.getWritableDatabase(), "9",
                new org.json.JSONArray("[{\"id\":\"q101\",\"publish_id\":\"101\",\"title\":\"How to reset\",\"body\":\"Tap Settings, then Reset.\"}]"));
        show(new SuggestionRead("m2", "These may help", "", 1000, AGENT, new ArrayList<>(Arrays.asList(new Attachment("How to reset", "101", "en"))), "m2"));
        // The tap opens the FAQ over the chat, and the action bar must show that FAQ's title.
        find(row(0).itemView, "How to reset").performClick();
        settle();
        assertEquals("How to reset", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void recycledSurveyRowLetsTheNextSurveyBeRatedWithItsButton() {
        ArrayList<ResourceKey> labels = new ArrayList<>(Arrays.asList(new ResourceKey("Bad", 1, "1"), new ResourceKey("Good", 2, "2")));
        // A rated survey and an unrated one share a holder. Binding position 0 and then 1 must
        // make the rating bar editable again and show the separator and the new-conversation
        // button.
        CsatMessage rated = new CsatMessage("m6", "Rate us", "", 1000, AGENT, new FaqSection("k", true, "", "", "Send", false, "New conversation", labels));
        rated.rating = 2;
        show(rated, new CsatMessage("m7", "Rate us again", "", 1000, AGENT, new FaqSection("k", true, "", "", "Send", true, "New conversation", labels)));
        MessagesAdapter adapter = chat.replyBox.adapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertFalse(((com.helpshift.support.widget.AdminCSATBotView) holder.itemView.findViewById(R.id.admin_csat_view_layout)).ratingBar.isIndicator());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.csat_bottom_separator).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.hs__csat_new_conversation_btn).getVisibility());
    }

    @Test
    public void removingTheRowAfterAMessageAtMidnightKeepsOneDateSeparator() {
        app.conversation2.MessageTimeline timeline = chat.presenter.messageManager;
        // 19000 days of milliseconds, 1,641,600,000,000, moved back by the timeline's utcOffset,
        // so the middle message falls exactly on a local midnight.
        long midnight = 19000L * 86400000L - timeline.utcOffset;
        ArrayList<MessageRecord> messages = new ArrayList<>();
        // Messages 12 h before midnight, at midnight and 1 h after it span two days.
        for (long time : new long[]{midnight - 12 * 3600000L, midnight, midnight + 3600000L}) {
            TextMessage message = new TextMessage("at " + time, "", time, ME);
            message.conversationId = 1L;
            messages.add(message);
        }
        ArrayList<MessageRecord> items = timeline.items;
        // buildTimeline's records are added, then the last one is removed and updateSeparatorAt is
        // called for the new last index. Exactly one DateSeparator may remain.
        items.addAll(timeline.buildTimeline(messages, null, true));
        items.remove(items.size() - 1);
        timeline.updateSeparatorAt(items.size() - 1);
        assertEquals(items.toString(), 1, items.stream().filter(m -> m instanceof DateSeparator).count());
    }
}
