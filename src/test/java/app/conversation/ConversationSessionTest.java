/*
 * Checks paging through a user's older conversations. Setup scripts one older issue for alice on
 * the server and creates a local pre-issue, so open returns that one local conversation and
 * reports that more can be loaded. Syncing stores the older issue. Loading a page with the
 * snapshot's pre-issue title and body as the cursor returns that issue's message, and afterwards
 * syncing is off and a further sync returns false.
 */
package app.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.conversation.data.ConversationSnapshot;
import app.conversation.load.ConversationSession;
import app.conversation.model.Conversation;
import app.issue.PreIssueFields;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationSessionTest {
    private ChatFixture chat;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        // Puts an older issue for alice, with its body, on the server's issues endpoint so the
        // history sync has a page to fetch.
        chat.server.agent("/issues/", "uid=alice&created_at=2023-01-01T00:00:00.000Z&body=Where+is+my+gem");
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "My game crashes", null, null);
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void olderConversationsComeByCursorAndTheLastPageSaysNoMore() {
        ConversationSnapshot snapshot = chat.session.open(null);
        assertEquals(1, snapshot.getConversations().size());
        assertTrue(snapshot.loader.hasMore());
        ConversationSession history = snapshot.loader.session;
        assertTrue(history.syncConversation());
        // The local pre-issue's server_id is NULL and column reads it as "null", so the replace
        // gives it a name. Ordering by created_at puts the synced older issue first.
        assertEquals("issue-1|pre-2", chat.column("SELECT * FROM issues ORDER BY created_at", "server_id").replace("null", "pre-2"));
        PreIssueFields cursor = snapshot.getPreIssue();
        // Set by hand before load is called directly, so the page request goes out.
        snapshot.loader.loader.moreMessagesAvailable = true;
        List<Conversation> page = snapshot.loader.loader.load(cursor.title, snapshot.loader.pageSize, cursor.body);
        assertEquals(1, page.size());
        assertEquals("Where is my gem", page.get(0).messages.get(0).text);
        assertFalse(history.isSyncEnabled());
        assertFalse(history.syncConversation());
    }
}
