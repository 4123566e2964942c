/*
 * Follows a user's text message through a conversation that starts as a pre-issue. The greeting
 * and first question are stored, and a later text sent online takes the next server id. A text
 * sent while the support URL points at a port with no server stays unsent until a conversation
 * fetch delivers it. Setup records the created conversation id through a callback that fails the
 * test on error.
 */
package app.conversation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.controller.PreIssueCallback;
import app.conversation.ChatFixture;
import app.conversation.model.Conversation;
import app.error.AppException;
import app.time.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextMessageTest {
    private ChatFixture chat;
    private Conversation conversation;
    /**
     * A one-element array so the anonymous callback can write the created id. -1 means the
     * callback has not run.
     */
    private final long[] created = {-1};

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        conversation = chat.session.createLocalConversation();
        chat.session.createPreIssue(conversation, "Hi, how can we help?", "My game crashes", null, new PreIssueCallback() {
            @Override
            public void onPreIssueCreated(long conversationId) {
                created[0] = conversationId;
            }

            @Override
            public void onPreIssueFailed(Exception exception) {
                fail(exception.toString());
            }
        });
    }

    @After
    public void stop() {
        chat.stop();
    }

    /**
     * Builds a text from the mobile side, dated now, tied to the test conversation and bound to
     * the fixture's auth info and component so it can persist and send.
     */
    private TextMessage message(String text) {
        long now = System.currentTimeMillis();
        TextMessage message = new TextMessage(text, TimeUtils.format(now), now, new SessionKey("mobile", "", 4));
        message.conversationId = conversation.localId;
        message.bind(chat.authInfo, chat.component);
        return message;
    }

    @Test
    public void firstMessageStartsAPreIssueThatIsStored() {
        // The callback ran before the test began and reported the same local id the session
        // created.
        assertEquals((long) conversation.localId, created[0]);
        assertEquals("pre-1", chat.column("SELECT * FROM issues", "pre_conv_server_id"));
        // Rows are joined with '|' in _id order: the greeting comes first, then the user's opening
        // question.
        assertEquals("Hi, how can we help?|My game crashes", chat.column("SELECT * FROM messages ORDER BY _id", "body"));
    }

    @Test
    public void sentTextTakesTheServersIdAndShowsAsSent() {
        TextMessage message = message("Still crashing");
        message.persist();
        message.sendMessage(chat.user, conversation);
        // 4 is the send state of a sent text; the offline test expects 1 for an unsent one.
        assertEquals(4, message.sendState);
        // The two pre-issue messages hold m1 and m2, so this third message gets pre-1-m3.
        assertEquals("pre-1-m3", message.serverId);
        assertEquals("pre-1-m1|pre-1-m2|pre-1-m3", chat.column("SELECT * FROM messages ORDER BY _id", "server_id"));
        assertTrue(chat.server.requests().contains("POST /preissues/pre-1/messages/"));
    }

    @Test
    public void offlineTextStaysUnsentAndTheSyncSendsItLater() {
        // Saves the working URL so it can be restored after the send is forced to fail.
        String online = System.getProperty("support.url");
        // Pointing the support URL at a local port with no server makes sendMessage throw
        // AppException.
        System.setProperty("support.url", "http://127.0.0.1:9");
        TextMessage message = message("Are you there?");
        message.persist();
        try {
            message.sendMessage(chat.user, conversation);
            fail("sent while offline");
        } catch (AppException expected) {
            assertEquals(1, message.sendState);
        }
        // The regex keeps the single digit after send_state in the stored meta JSON. A 1 shows the
        // unsent state was persisted, not only held in memory.
        assertEquals("1", chat.column("SELECT * FROM messages WHERE body = 'Are you there?'", "meta").replaceAll(".*send_state\":(\\d).*", "$1"));
        System.setProperty("support.url", online);
        // With the URL restored, this fetch sends the pending text, so it takes the third server
        // id, pre-1-m3.
        chat.session.fetchConversations();
        assertNotNull(chat.column("SELECT * FROM messages WHERE body = 'Are you there?'", "server_id"));
        assertEquals("pre-1-m3", chat.column("SELECT * FROM messages WHERE body = 'Are you there?'", "server_id"));
    }
}
