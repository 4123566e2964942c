/*
 * Tests NewConversationPresenter over a ChatFixture session, using a view whose only effect is
 * that refreshView sets started. The tests cover a description starting the conversation and
 * clearing the form, a failed start that leaves attaching off, the checks on each field, and a
 * draft that expires after two hours. The start runs in the background, so tests poll started and
 * heard through SupportFixture.await.
 */
package app.conversation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.conversation.ChatFixture;
import app.conversation.model2.Entry;
import app.core.SupportFixture;
import app.error.ErrorCode;
import app.model3.MessageDraft;

import localdb.ConversationDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new-conversation form: its checks, its draft and the start of the conversation. */
@RunWith(RobolectricTestRunner.class)
public class NewConversationFormTest {
    private ChatFixture chat;
    /**
     * Set by refreshView once the start has gone through.
     */
    private boolean started;
    /**
     * Receives the text passed to the StringCallback installed in callbackHolder.b_4.
     */
    private String heard;

    private final NewConversationView view = new NewConversationView() {
        public void onError(ErrorCode errorCode) {
        }

        public void render(Entry attachment) {
        }

        public void refreshView() {
            started = true;
        }

        public void setFieldText(int field, String text) {
        }
    };

    @Before
    public void setUp() throws Exception {
        chat = new ChatFixture();
    }

    @After
    public void tearDown() {
        chat.stop();
    }

    private NewConversationPresenter form() {
        return new NewConversationPresenter(chat.authInfo, chat.session, view);
    }

    @Test
    public void formStartsTheConversationWithTheDescription() throws Exception {
        // Installed before the form is built, so the start reports the description to it.
        chat.authInfo.callbackHolder.b_4 = (callback.StringCallback) text -> heard = text;
        NewConversationPresenter form = form();
        form.prefillText.setText("The shop takes my gems but gives nothing");
        assertTrue(form.startConversation());
        assertTrue(SupportFixture.await(() -> started));
        assertTrue(SupportFixture.await(() -> "The shop takes my gems but gives nothing".equals(heard)));
        // The stored issue's pre_conv_server_id must begin with "pre-", which shows the server
        // created the pre-issue.
        assertTrue(chat.column("SELECT * FROM issues", "pre_conv_server_id").startsWith("pre-"));
        // A form built after the start shows an empty description, so the draft was cleared.
        assertEquals("", form().prefillText.getText());
    }

    @Test
    public void failedStartKeepsAttachingOffWhenAttachmentsAreNotAllowed() throws Exception {
        chat.component.preferences.L("allowUserAttachments", false);
        // Makes the server fail /preissues/, so the start request fails.
        chat.server.agent("/outage/", "path=/preissues/");
        NewConversationPresenter form = form();
        form.prefillText.setText("The shop takes my gems but gives nothing");
        assertTrue(form.startConversation());
        // After the failure the send button comes back on, but attachments stay off because the
        // preferences disallow them.
        assertTrue(SupportFixture.await(() -> form.sendEnabled.value));
        assertFalse(form.attachmentsEnabled.value);
    }

    @Test
    public void formChecksEachField() {
        // A minimum length of 10 and the profile form turned on, so the name and email fields are
        // checked too.
        chat.component.preferences.L("minimumConversationDescriptionLength", 10);
        chat.component.preferences.L("profileFormEnable", true);
        NewConversationPresenter form = form();
        assertFalse(form.startConversation());
        // Empty description and name both give error 1.
        assertEquals(1, form.prefillText.error);
        assertEquals(1, form.nameField.error);
        form.prefillText.setText("too short");
        form.nameField.setText("Ann");
        form.emailField.setText("ann@");
        assertFalse(form.startConversation());
        // "too short" is 9 characters, one below the minimum, giving 2. "Ann" passes with 0, and
        // the email "ann@" gives 4.
        assertEquals(2, form.prefillText.error);
        assertEquals(0, form.nameField.error);
        assertEquals(4, form.emailField.error);
        form.prefillText.setText("!!!??? ... !!!");
        form.emailField.setText("ann@example.com");
        assertFalse(form.startConversation());
        // The 14-character description is long enough but holds only punctuation and spaces,
        // giving 3; the full email now passes.
        assertEquals(3, form.prefillText.error);
        assertEquals(0, form.emailField.error);
    }

    @Test
    public void draftIsKeptForTwoHoursOnly() {
        // Saves a draft for local user 1, which a new form reads back as its description.
        chat.session.updatePrefillText(1, "my typed problem");
        assertEquals("my typed problem", form().prefillText.getText());
        // Holds draftStore's lock while the draft is read, aged and saved, so the store does not
        // change it in between.
        synchronized (chat.session.draftStore) {
            MessageDraft draft = chat.session.draftStore.c(chat.user.localId);
            // 7201_000_000_000 ns is 7201 seconds, one second past two hours, on the nanoTime
            // clock.
            draft.timestamp = System.nanoTime() - 7201_000_000_000L;
            ((ConversationDatabase) chat.session.draftStore.a).saveDraft(draft.build());
        }
        // The aged draft is dropped: a new form shows an empty description and the draft read back
        // has type 0.
        assertEquals("", form().prefillText.getText());
        assertEquals(0, chat.session.draftStore.d(chat.user.localId).type);
    }
}
