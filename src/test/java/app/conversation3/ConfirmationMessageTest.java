/*
 * Tests the answers to a resolution question. Setup creates pre-1, scripts an agent reply and a
 * resolution request, and syncs, so the stored conversation is RESOLUTION_REQUESTED. bound ties a
 * message to that conversation and binds it to auth and component, which must happen before send.
 * The tests cover an accept being sent, stored and turned into a status, a reject of an expired
 * question failing with CONVERSATION_REOPEN_EXPIRED and recording state 3, and the registry's
 * answer dated by the server clock.
 */
package app.conversation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.conversation.ChatFixture;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.error.AppException;
import app.error.ErrorCode2;
import app.time.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationMessageTest {
    private ChatFixture chat;
    private Conversation conversation;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "My game crashes", null, null);
        chat.server.agent("/issues/pre-1/messages/", "body=Fixed+now");
        chat.server.agent("/issues/pre-1/resolve/", "");
        chat.session.fetchConversations();
        conversation = chat.component.getFileStore().getConversationByServerId("pre-1");
    }

    @After
    public void stop() {
        chat.stop();
    }

    /**
     * Returns the same message, so it can be bound and assigned in one expression.
     */
    private <T extends ConfirmationMessage> T bound(T message) {
        message.conversationId = conversation.localId;
        message.bind(chat.authInfo, chat.component);
        return message;
    }

    @Test
    public void acceptingTheResolutionIsSentAndStored() throws Exception {
        assertEquals(ConversationStatus.RESOLUTION_REQUESTED, conversation.status);
        long now = System.currentTimeMillis();
        ConfirmationAcceptedMessage yes = bound(new ConfirmationAcceptedMessage("Yes, solved", TimeUtils.format(now), now, new SessionKey("mobile", "", 4), 1));
        yes.send(chat.user, conversation);
        // The server's id is copied onto the message and is then the key for reading its row.
        assertEquals("pre-1-m4", yes.serverId);
        assertEquals("confirmation_accepted", chat.column("SELECT * FROM messages WHERE server_id = 'pre-1-m4'", "type"));
        // Syncing again makes the stored status the ordinal of RESOLUTION_ACCEPTED.
        chat.session.fetchConversations();
        assertEquals(String.valueOf(ConversationStatus.RESOLUTION_ACCEPTED.ordinal()), chat.column("SELECT * FROM issues", "status"));
    }

    @Test
    public void rejectingAnExpiredResolutionQuestionSetsState3() throws Exception {
        // The question expires before the answer, so the server refuses the reject.
        chat.server.agent("/issues/pre-1/expire/", "");
        long now = System.currentTimeMillis();
        ConfirmationRejectedMessage no = bound(new ConfirmationRejectedMessage("No", TimeUtils.format(now), now, new SessionKey("mobile", "", 4), 1));
        try {
            no.send(chat.user, conversation);
            // Reached only if send returned without throwing.
            fail("the expired question was answered");
        } catch (AppException e) {
            assertEquals(ErrorCode2.CONVERSATION_REOPEN_EXPIRED, e.errorCode);
        }
        assertEquals(3, no.state);
        // The stored row's meta JSON records the state as well.
        assertEquals("{\"state\":3}", chat.column("SELECT * FROM messages WHERE type = 'confirmation_rejected'", "meta"));
    }

    @Test
    public void theChatsNoIsDatedByTheServerClockAndHasNoRowWhenRefused() throws Exception {
        chat.server.agent("/issues/pre-1/expire/", "");
        // Sets the server clock one day, 86400000 ms, behind the device, so an answer dated by it
        // lies more than 80000000 ms in the past.
        app.time.TimeUtil.setServerTimeDelta(chat.component, -86400000L);
        chat.session.registry.sendResolution(conversation, false);
        ConfirmationRejectedMessage no = (ConfirmationRejectedMessage) conversation.messages.get(conversation.messages.size() - 1);
        assertTrue(no.timestamp < System.currentTimeMillis() - 80000000L);
        // The refusal arrives in the background; waits up to 100 rounds of 50 ms, 5 s, for state
        // 3.
        for (int i = 0; i < 100 && no.state != 3; i++) {
            Thread.sleep(50);
        }
        // A refused answer is not displayable, so the chat shows no row for it.
        assertFalse(no.isDisplayable());
    }
}
