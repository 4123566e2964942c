/*
 * Tests IssueManager.mergeConversations, which folds conversations parsed from server JSON into
 * the stored ones. Setup syncs pre-1 with two messages and then marks it RESOLUTION_ACCEPTED in
 * the database. The first test merges hand-written issues to check how a server status, a closed
 * flag and repeated ids in one batch are handled. The second checks that interleaved duplicates of
 * two issues are each stored once with both of their messages.
 */
package app.conversation.match;

import static org.junit.Assert.assertEquals;

import app.conversation.ChatFixture;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.storage.IssueParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueManagerTest {
    private ChatFixture chat;
    private IssueManager merger;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "Help", null, null);
        chat.server.agent("/issues/pre-1/messages/", "body=On+it");
        chat.session.fetchConversations();
        Conversation stored = chat.component.getFileStore().getConversationByServerId("pre-1");
        // Written to the database so the merges see an answer that was given on this device.
        stored.status = ConversationStatus.RESOLUTION_ACCEPTED;
        chat.component.getFileStore().database.updateConversations(Arrays.asList(stored));
        merger = new IssueManager(chat.component, chat.authInfo, chat.user, chat.session.registry);
    }

    @After
    public void stop() {
        chat.stop();
    }

    /**
     * Parses one issue's JSON into a Conversation, the form mergeConversations receives from a
     * sync.
     */
    private Conversation fetched(String json) {
        return IssueParser.parse(json);
    }

    /**
     * Reads one column of every issues row, joined by "|".
     */
    private String stored(String column) {
        return chat.column("SELECT * FROM issues", column);
    }

    @Test
    public void anAnswerGivenHereOutlivesTheServersOpenQuestionButNotAClose() {
        // Shared prefix of pre-1; each merge below appends its own messages array and closing
        // brackets.
        String issue = "{\"id\":\"pre-1\",\"type\":\"issue\",\"status\":4,\"created_at\":\"2023-11-14T22:13:20.000Z\",\"messages\":[";
        // The parsed issue is wrapped in a mutable ArrayList before merging. The server's status 4
        // leaves the stored RESOLUTION_ACCEPTED in place, while the new message "Solved?" is still
        // appended.
        merger.mergeConversations(new ArrayList<>(Arrays.asList(fetched(issue + "{\"id\":\"pre-1-m3\",\"body\":\"Solved?\"}]}"))));
        assertEquals(String.valueOf(ConversationStatus.RESOLUTION_ACCEPTED.ordinal()), stored("status"));
        assertEquals("Help|On it|Solved?", chat.column("SELECT * FROM messages ORDER BY _id", "body"));
        // The same issue with "closed":true replaces the stored status with CLOSED.
        merger.mergeConversations(new ArrayList<>(Arrays.asList(fetched(issue.replace("\"status\":4", "\"status\":4,\"closed\":true") + "]}"))));
        assertEquals(String.valueOf(ConversationStatus.CLOSED.ordinal()), stored("status"));
        // Two copies of issue-7 in one batch, with different created_at values and one message
        // each, must become one row holding both messages.
        merger.mergeConversations(new ArrayList<>(Arrays.asList(
                fetched("{\"id\":\"issue-7\",\"preissue_id\":\"pre-7\",\"type\":\"issue\",\"status\":1,\"created_at\":\"2023-11-14T22:13:30.000Z\",\"messages\":[{\"id\":\"a\",\"body\":\"one\"}]}"),
                fetched("{\"id\":\"issue-7\",\"preissue_id\":\"pre-7\",\"type\":\"issue\",\"status\":1,\"created_at\":\"2023-11-14T22:13:40.000Z\",\"messages\":[{\"id\":\"b\",\"body\":\"two\"}]}"))));
        assertEquals("pre-1|issue-7", stored("server_id"));
        assertEquals(2, chat.component.getFileStore().getMessagesForConversation(chat.component.getFileStore().getConversationByServerId("issue-7").localId).data.size());
    }

    @Test
    public void interleavedDuplicatesOfTwoIssuesAreEachStoredOnceWithAllTheirMessages() {
        // Ends partway through the timestamp; each use appends the seconds and the messages.
        String a = "{\"id\":\"issue-7\",\"preissue_id\":\"pre-7\",\"type\":\"issue\",\"status\":1,\"created_at\":\"2023-11-14T22:13:";
        // Replacing every "7" turns issue-7 and pre-7 into issue-8 and pre-8; no other part of the
        // prefix contains a 7.
        String b = a.replace("7", "8");
        merger.mergeConversations(new ArrayList<>(Arrays.asList(
                fetched(a + "30.000Z\",\"messages\":[{\"id\":\"a1\",\"body\":\"one\"}]}"),
                fetched(b + "31.000Z\",\"messages\":[{\"id\":\"b1\",\"body\":\"one\"}]}"),
                fetched(b + "32.000Z\",\"messages\":[{\"id\":\"b2\",\"body\":\"two\"}]}"),
                fetched(a + "33.000Z\",\"messages\":[{\"id\":\"a2\",\"body\":\"two\"}]}"))));
        // Three rows: one each for issue-7 and issue-8, plus pre-1, which sorts last.
        assertEquals("issue-7|issue-8|pre-1", chat.column("SELECT * FROM issues ORDER BY server_id", "server_id"));
        for (String issue : new String[]{"issue-7", "issue-8"}) {
            assertEquals(issue, 2, chat.component.getFileStore().getMessagesForConversation(chat.component.getFileStore().getConversationByServerId(issue).localId).data.size());
        }
    }
}
