/*
 * Checks that a file attached to a pre-issue conversation is uploaded through the session
 * registry's resend path. Observers are told the progress, the message ends with a server id, and
 * it still points at the local file afterwards.
 */
package app.conversation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conversation.ChatFixture;
import app.conversation.model.Conversation;
import app.time.TimeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadMessageTest {
    private ChatFixture chat;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "Screenshot follows", null, null);
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void pickedFileIsUploadedWithProgressAndKeepsItsLocalCopy() throws Exception {
        Conversation conversation = chat.component.getFileStore().getConversations(1).data.get(0);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        // 30000 zero bytes, matching the size passed to the UploadMessage below.
        Files.write(picked.toPath(), new byte[30000]);
        long now = System.currentTimeMillis();
        UploadMessage message = new UploadMessage("", TimeUtils.format(now), now, new SessionKey("mobile", "", 4), 30000, "shot.png", null, "image/png", false);
        // The upload reads from this uri; without it there is no local file to send.
        message.uri = picked.getPath();
        message.conversationId = conversation.localId;
        message.bind(chat.authInfo, chat.component);
        final StringBuilder progress = new StringBuilder();
        // Each progress value is appended with a trailing space; the assertion only needs 100 to
        // appear somewhere.
        message.addObserver((o, arg) -> progress.append(((UploadMessage) o).progress).append(' '));
        chat.session.registry.resendUpload(conversation, message);
        // 6 is the upload state reached after a completed upload.
        assertEquals(6, message.uploadState);
        assertEquals("pre-1-m2", message.serverId);
        assertTrue(progress.toString(), progress.toString().contains("100"));
        // After upload, the mimeType field holds the file's server URL rather than image/png.
        assertEquals(chat.server.url("/files/shot.png"), message.mimeType);
        // getValidUri still returns the picked file's path, so the local copy is kept.
        assertEquals(picked.getPath(), message.getValidUri());
    }
}
