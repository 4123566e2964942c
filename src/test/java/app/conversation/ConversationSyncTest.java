/*
 * Checks that fetchConversations brings agent messages into the database and keeps the
 * conversations of every user. Setup creates the pre-issue "pre-1" with the user's first message.
 * It also installs a listener that records each callback as a line in heard, so a test can assert
 * which events the sync raised.
 */
package app.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;
import app.listener.ConversationListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationSyncTest {
    private ChatFixture chat;
    /**
     * Listener events in the order they fired, e.g. "added Please reinstall".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "My game crashes", null, null);
        chat.session.conversationListener = new ConversationListener() {
            @Override
            public void onConversationUpdated(Conversation previous, Conversation updated) {
                // Recorded as "updated <serverId> <status>".
                heard.add("updated " + updated.serverId + " " + updated.status);
            }

            @Override
            public void onMessagesAdded(Conversation conversation, List<MessageRecord> messages) {
                // One entry per message, so a batch of two adds two lines.
                for (MessageRecord message : messages) {
                    heard.add("added " + message.text);
                }
            }

            @Override
            public void onMessagesUpdated(List<MessageRecord> messages) {
                heard.add("updated messages " + messages.size());
            }
        };
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void agentReplyReachesTheDeviceBySync() throws Exception {
        // Scripts an agent message from "Sam" on pre-1 before the sync pulls it.
        chat.server.agent("/issues/pre-1/messages/", "body=Please+reinstall&agent=Sam");
        chat.session.fetchConversations();
        // Ordering by _id gives insertion order: the user's message first, then the synced reply.
        assertEquals("My game crashes|Please reinstall", chat.column("SELECT * FROM messages ORDER BY _id", "body"));
        assertEquals("pre-1", chat.column("SELECT * FROM issues", "server_id"));
        assertTrue(heard.toString(), heard.contains("added Please reinstall"));
    }

    @Test
    public void syncKeepsTheConversationsOfTheUserWhoLoggedInLater() throws Exception {
        // login changes the session's user in place
        chat.user.userId = "bob";
        // These fields belong to the ResponseHandler object that the session was built with, so
        // the next pre-issue is created for bob with local id 2.
        chat.user.id = chat.user.localId = 2;
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "I lost my progress", null, null);
        chat.session.fetchConversations();
        // Both issue rows must survive the sync: alice's with user_local_id 1 and bob's with 2.
        assertEquals("1|2", chat.column("SELECT * FROM issues ORDER BY _id", "user_local_id"));
    }
}
