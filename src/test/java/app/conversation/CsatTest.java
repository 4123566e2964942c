/*
 * Sends a satisfaction rating for a synced conversation and checks both the request and the stored
 * row. Setup creates pre-1, scripts the agent reply "Restored" and syncs, so the conversation can
 * be looked up by its server id.
 */
package app.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conversation.model.Conversation;
import app.conversation3.CsatResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsatTest {
    private ChatFixture chat;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "Lost my gems", null, null);
        chat.server.agent("/issues/pre-1/messages/", "body=Restored");
        chat.session.fetchConversations();
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void ratingAndCommentAreSentAndStored() throws Exception {
        Conversation conversation = chat.component.getFileStore().getConversationByServerId("pre-1");
        // Rating 5 with the comment "Quick help"; the false flag and the 0 in CsatResponse are
        // passed as the API takes them.
        chat.session.registry.sendCsat(conversation, 5, false, new CsatResponse(0, "Quick help"));
        // The server's state text must contain the feedback that was posted.
        assertTrue(chat.server.agent("/state/", "").contains("\"csat_feedback\": \"Quick help\""));
        // The SQL joins three columns into one alias "r" so a single column call checks them all;
        // rating_state is expected to be 3 after the send.
        assertEquals("5|Quick help|3", chat.column("SELECT rating_score || '|' || rating_text || '|' || rating_state AS r FROM issues", "r"));
    }
}
