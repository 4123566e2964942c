/*
 * Checks that an agent reply suggesting FAQs becomes a SuggestionRead with one item per suggested
 * FAQ. Marking two suggestions read sends a receipt for the first one only, and the stored
 * faq_list message is flagged as submitted. Setup creates a pre-issue whose server id is pre-1,
 * which the test uses to find the conversation.
 */
package app.conversation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conversation.ChatFixture;
import app.conversation.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionReadTest {
    private ChatFixture chat;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "How do I trade?", null, null);
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void readingASuggestedFaqSendsOneReceipt() throws Exception {
        // The queued agent reply lists FAQs 101 and 102, which is why two items are expected
        // below.
        chat.server.agent("/issues/pre-1/messages/", "type=faq&faqs=101,102&body=These+may+help");
        chat.session.fetchConversations();
        Conversation conversation = chat.component.getFileStore().getConversationByServerId("pre-1");
        // Keeps the last SuggestionRead found. If the fetch produced none it stays null, and the
        // size check throws.
        SuggestionRead suggestions = null;
        for (MessageRecord message : chat.component.getFileStore().getMessagesForConversation(conversation.localId).data) {
            if (message instanceof SuggestionRead) {
                suggestions = (SuggestionRead) message;
            }
        }
        assertEquals(2, suggestions.items.size());
        suggestions.bind(chat.authInfo, chat.component);
        // The result is discarded. The assertion below relies on the next read reflecting what the
        // two markRead calls sent.
        chat.server.requests();
        // The second markRead must send nothing: the assertion expects faq_publish_id=101 in the
        // requests and no 102.
        suggestions.markRead(conversation, chat.user, "101", "101");
        suggestions.markRead(conversation, chat.user, "102", "102");
        String sent = chat.server.requests();
        assertTrue(sent, sent.contains("faq_publish_id=101") && !sent.contains("faq_publish_id=102"));
        // The submitted flag is kept in the JSON of the meta column of the stored faq_list row.
        assertTrue(chat.column("SELECT * FROM messages WHERE type = 'faq_list'", "meta").contains("\"submitted\":true"));
    }
}
