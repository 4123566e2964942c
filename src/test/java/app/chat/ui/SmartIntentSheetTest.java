/*
 * Drives the chat screen through the smart-intent flow under Robolectric. The support server gets
 * intent-tree routes and chat routes, and the activity opens in support mode 1 with the intent
 * flag set. The test then taps a topic and a leaf by their visible text. It checks that the chat
 * server received both intent ids in tap order, that the bottom sheet container is hidden, and
 * that the first stored message keeps the ids for a retry and shows the labels.
 */
package app.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SupportFixture;
import servers.ChatServer;
import servers.IntentTreeRoutes;
import servers.SupportServer;

/** Smart intents in a new chat: the sheet shows the tree, a topic opens its leaves, and a leaf starts the conversation. */
@RunWith(RobolectricTestRunner.class)
public class SmartIntentSheetTest {
    /**
     * Set inside the test by SupportFixture.install and stopped in tearDown.
     */
    private SupportServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits through SupportFixture.await until ChatScreenTest.find locates a view showing the
     * text, then walks up the parents to the first clickable one, because the text usually sits in
     * a label inside a clickable row. The assertion message is the text itself, so a timeout names
     * the entry that never appeared.
     */
    private static View click(View root, String text) throws Exception {
        assertTrue(text, SupportFixture.await(() -> ChatScreenTest.find(root, text) != null));
        View view = ChatScreenTest.find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return view;
    }

    @Test
    public void pickedLeafStartsTheConversationAndTheSheetGoes() throws Exception {
        // Clearing the database singleton and the support.url property before installing makes
        // this test build its own database and server address rather than reuse another test's.
        localdb.ConversationDatabase.instance = null;
        System.clearProperty("support.url");
        server = SupportFixture.install();
        new IntentTreeRoutes(server);
        ChatServer chat = new ChatServer(server.server);
        // Set in the config store before the activity is built, so the new chat is created with
        // smart intents turned on.
        l_2.core.config.store.L("quaraToEnabled", true);
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("support_mode", 1)).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, "My account");
        click(root, "I cannot log in");
        // The expected request lists the ids in tap order: the topic "account" first, then the
        // leaf "login".
        assertTrue(SupportFixture.await(() -> chat.requests().contains("intent_ids=[\"account\",\"login\"]")));
        assertEquals(View.GONE, root.findViewById(R.id.hs__bottom_sheet_view_container).getVisibility());
        // the first message names the intent chosen, and is stored so
        app.ui.SupportActivity support = (app.ui.SupportActivity) activity.getSupportFragmentManager().getFragments().get(0);
        ChatSessionImpl screen = (ChatSessionImpl) support.getChildFragmentManager().findFragmentByTag(ChatSessionImpl.TAG);
        androidx.recyclerview.widget.RecyclerView list = screen.getView().findViewById(R.id.hs__messagesList);
        assertTrue(SupportFixture.await(() -> ChatScreenTest.rows(screen.replyBox.adapter, list).contains("My account | I cannot log in")));
        // The active conversation's localId is the key for the DAO lookup, and index 0 of the
        // returned data is the conversation's first message.
        Long id = screen.presenter.conversationProvider.getActiveConversation().localId;
        app.conversation3.MessageRecord first = l_2.core.getChatSession().conversationDao.getMessagesForConversation(id).data.get(0);
        // it holds the intent ids (which a retry posts) and shows the intents' names
        assertEquals("[account, login]", ((app.conversation3.SuggestionList) first).names.toString());
        assertEquals("[My account, I cannot log in]", ((app.conversation3.SuggestionList) first).labels.toString());
    }
}
