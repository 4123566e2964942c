/*
 * Runs the full chat screen under Robolectric against a local ChatServer. open points the l_2
 * statics at a fresh component, opens ParentActivity in support mode 1, finds the ChatSessionImpl
 * fragment and sends "My game crashes", so every test starts with pre-1 created. Tests script
 * agent messages, resolution requests and option questions on the server, then call poll to let
 * one poller interval pass. They check the requests sent, the presenter's message items and the
 * visibility of views. settle and poll drive the main looper, and the sleeps in settle give
 * background work time to post its results back.
 */
package app.conversation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.ui.ChatSessionImpl;
import app.conversation.model2.ConversationStatus;
import app.conversation3.MessageRecord;
import app.conversationdm.ConversationPoller;
import app.core.ComponentProvider;
import app.storage.DownloadComponent;

/**
 * The chat screen's presenter over the chat session: the person's first message starts the
 * conversation, the agent's reply reaches the open chat by its own sync, the answers to the
 * resolution question go to the server, and an agent's options open the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPresenterTest {
    /**
     * Started in open and stopped in stop.
     */
    servers.ChatServer server;
    /**
     * The chat fragment found in the activity; its presenter and replyBox are where the tests act
     * and look.
     */
    ChatSessionImpl chat;

    @Before
    public void open() throws Exception {
        // Drops the database singleton so this test's component opens an empty database.
        localdb.ConversationDatabase.instance = null;
        server = new servers.ChatServer();
        System.setProperty("support.url", server.url(""));
        Context context = RuntimeEnvironment.getApplication();
        // These statics must be set before the activity is built, because the screen takes its
        // context, component and core from them.
        l_2.appContext = context;
        DownloadComponent component = new DownloadComponent(context, "api-key", "example.test", "app_id");
        l_2.downloadComponent = component;
        l_2.core = new ComponentProvider(component);
        l_2.installQueued.set(true);
        // Turns on polling, so the open chat syncs each ConversationPoller interval, which poll
        // relies on.
        l_2.core.config.store.L("enableInboxPolling", true);
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class,
                new Intent(context, ParentActivity.class).putExtra("support_mode", 1)).setup().get();
        // Lets the activity's fragment transactions run before the fragments are looked up.
        settle();
        app.ui.SupportActivity support = (app.ui.SupportActivity) activity.getSupportFragmentManager().getFragments().get(0);
        chat = (ChatSessionImpl) support.getChildFragmentManager().findFragmentByTag(ChatSessionImpl.TAG);
        // Setup sends the first message, so every test begins with pre-1 on the server.
        chat.replyBox.replyInput.setText("My game crashes");
        chat.replyBox.replyButton.performClick();
        settle();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("support.url");
    }

    /**
     * Twenty rounds of idling the main looper with 20 ms sleeps, about 400 ms in all, then one
     * final idle that runs whatever the background work posted during the last sleep.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time of one poll of the open chat passes. */
    static void poll() throws Exception {
        // idleFor moves the paused main looper's clock forward by one poll interval, so the
        // poller's delayed task runs; settle then waits for the sync it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConversationPoller.INTERVAL_MILLIS));
        settle();
    }

    /**
     * Text of each item followed by "|", e.g. "My game crashes|Please update the game|".
     */
    String shown() {
        StringBuilder out = new StringBuilder();
        for (Object item : chat.presenter.messageManager.items) {
            out.append(((MessageRecord) item).text).append('|');
        }
        return out.toString();
    }

    @Test
    public void firstMessageStartsTheConversationAndTheAgentsReplyShows() throws Exception {
        // The first message itself goes out as the POST to /preissues/, which creates the
        // conversation.
        assertTrue(server.requests().contains("POST /preissues/ {message=My game crashes"));
        assertEquals("pre-1", chat.presenter.conversationProvider.getActiveConversation().preIssueId);
        server.agent("/issues/pre-1/messages/", "body=Please+update+the+game&agent=Sam");
        poll();
        assertTrue(shown(), shown().contains("My game crashes|Please update the game|"));
    }

    @Test
    public void firstMessageTakesTheServersIdAndIsNotSentAgainAfterTheConnectionDrops() throws Exception {
        // Simulates the network dropping and returning, which is when queued messages would be
        // sent again.
        chat.networkCallback.onLost(null);
        chat.networkCallback.onAvailable(null);
        poll();
        // The first message travelled with the pre-issue, so after reconnecting and polling no
        // separate post to pre-1's messages may exist.
        assertTrue(server.requests(), !server.requests().contains("/preissues/pre-1/messages/"));
        // split with limit -1 keeps the trailing empty piece, so pieces minus one is the number of
        // occurrences; one copy gives two pieces.
        assertEquals(1, shown().split("My game crashes", -1).length - 1);
    }

    @Test
    public void eachReplyGoesOutWithItsOwnRequestId() throws Exception {
        server.requests();
        for (String reply : new String[]{"One", "Two"}) {
            chat.replyBox.replyInput.setText(reply);
            chat.replyBox.replyButton.performClick();
            settle();
        }
        // Captures each request_id value that contains '#', up to the next comma or brace; the two
        // replies must carry different ids.
        java.util.regex.Matcher ids = java.util.regex.Pattern.compile("request_id=([^,}]*#[^,}]*)").matcher(server.requests());
        assertTrue(ids.find());
        String first = ids.group(1);
        assertTrue(ids.find());
        assertTrue(first + " " + ids.group(1), !first.equals(ids.group(1)));
    }

    @Test
    public void attachButtonShowsWithTheAgentsFirstReply() throws Exception {
        // Enabled before the agent's reply so the reply can reveal the attach button.
        l_2.core.config.store.L("allowUserAttachments", true);
        server.agent("/issues/pre-1/messages/", "body=Please+send+a+log");
        poll();
        assertEquals(View.VISIBLE, chat.replyBox.attachButton.getVisibility());
    }

    @Test
    public void resolutionAnswerGoesOutAndAnExpiredQuestionStaysUnanswered() throws Exception {
        server.agent("/issues/pre-1/messages/", "body=Fixed+now");
        // A resolution request after the reply; the poll sets RESOLUTION_REQUESTED and shows the
        // yes/no layout.
        server.agent("/issues/pre-1/resolve/", "");
        poll();
        assertEquals(ConversationStatus.RESOLUTION_REQUESTED, chat.presenter.conversationProvider.getActiveConversation().status);
        View answers = chat.getView().findViewById(R.id.hs__confirmation_layout);
        assertEquals(View.VISIBLE, answers.getVisibility());
        server.requests();
        chat.getView().findViewById(R.id.hs__confirmation_accept).performClick();
        settle();
        // Accepting posts the body "Yes" with type "ca".
        assertTrue(server.requests().contains("body=Yes, type=ca"));
        poll();
        assertEquals(View.GONE, answers.getVisibility());
        // the ended conversation shows its closed row
        assertTrue(chat.presenter.messageManager.items.stream().anyMatch(m -> m instanceof app.conversation3.ConversationClosed));

        server.agent("/issues/pre-1/resolve/", "");
        // Expiring right after a new request makes the question refuse the reject below.
        server.agent("/issues/pre-1/expire/", "");
        poll();
        chat.getView().findViewById(R.id.hs__confirmation_reject).performClick();
        settle();
        app.conversation3.ConfirmationMessage answer = (app.conversation3.ConfirmationMessage)
                chat.presenter.conversationProvider.getActiveConversation().messages.get(chat.presenter.conversationProvider.getActiveConversation().messages.size() - 1);
        // The last message of the conversation is the rejected answer, expected to hold state 3.
        assertEquals(3, answer.state);
    }

    @Test
    public void endedConversationShowsItsClosedRowWhenOpened() throws Exception {
        server.agent("/issues/pre-1/resolve/", "");
        poll();
        chat.getView().findViewById(R.id.hs__confirmation_accept).performClick();
        settle();
        poll();
        // the list that opening the chat builds
        chat.presenter.initMessageList();
        assertTrue(chat.presenter.messageManager.items.stream().anyMatch(m -> m instanceof app.conversation3.ConversationClosed));
    }

    @Test
    public void agentsOptionsOpenThePickerAndThePickedOneStaysAnswered() throws Exception {
        // An option question with two options and display 2; the picker list should hold one row
        // per option.
        server.agent("/issues/pre-1/messages/", "type=opt&body=Which+device?&json={display:2,options:[{label:'Phone',value:'p'},{label:'Tablet',value:'t'}]}");
        poll();
        RecyclerView picker = chat.replyBox.messageList;
        assertEquals(2, picker.getAdapter().getItemCount());
        // A row for position 0, "Phone", is created and bound by hand so that its click listener
        // is set before the click.
        RecyclerView.ViewHolder row = picker.getAdapter().createViewHolder(picker, 0);
        picker.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        settle();
        // the answer refers to its question and carries the option's data
        String sent = server.requests();
        // The answer must name the question's server id pre-1-m2, carry the option's value "p" and
        // say it was not skipped.
        assertTrue(sent, sent.contains("body=Phone") && sent.contains("refers=pre-1-m2") && sent.contains("option_data=p") && sent.contains("skipped=false"));
        assertTrue(shown(), shown().contains("|Which device?|") && shown().endsWith("|Phone|"));
        // the chat opened again finds no open question
        Long id = chat.presenter.conversationProvider.getActiveConversation().localId;
        // findBotInputMessage over the stored messages must return null, so reopening the chat
        // asks nothing again.
        assertNull(app.conversation.registry.ConversationRegistry.findBotInputMessage(l_2.core.getChatSession().conversationDao.getMessagesForConversation(id).data));
        // a skipped question is answered as skipped
        server.agent("/issues/pre-1/messages/", "type=opt&body=Which+store?&json={display:2,skip_label:'Skip',options:[{label:'Play',value:'play'}]}");
        poll();
        chat.replyBox.skipBubbleText.performClick();
        settle();
        sent = server.requests();
        // The second question is pre-1-m4; tapping the skip bubble sends its skip_label "Skip"
        // with skipped=true.
        assertTrue(sent, sent.contains("body=Skip") && sent.contains("refers=pre-1-m4") && sent.contains("skipped=true"));
    }
}
