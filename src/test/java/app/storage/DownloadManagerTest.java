/*
 * Checks that a file sent by the agent in a pre-issue conversation is downloaded into the local
 * cache while its progress state is tracked. The setup creates a local conversation with a
 * pre-issue message. The test makes the fixture server answer with an agent message carrying a
 * 20000-byte file, and a fetch stores that message as an upload message. A download is then
 * enqueued for it, and the test polls the messages table until the stored row reports state 6.
 * Only then does it check the file size, the cached-downloads preference and the stored row.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.conversation.ChatFixture;
import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;
import app.conversation3.UploadCallback;
import app.conversation3.UploadMessage;

import download.ResendRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import network.RequestParams2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private ChatFixture chat;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        chat.session.createPreIssue(chat.session.createLocalConversation(), null, "Here is my log", null, null);
    }

    @After
    public void stop() {
        chat.stop();
    }

    @Test
    public void agentAttachmentDownloadsWithProgressIntoTheCache() throws Exception {
        chat.server.agent("/issues/pre-1/messages/", "file=log.txt&content=" + "x".repeat(20000) + "&body=Your+log");
        chat.session.fetchConversations();
        Conversation conversation = chat.component.getFileStore().getConversationByServerId("pre-1");
        UploadMessage attachment = null;
        // If there are several upload messages, the last one wins; if there are none, attachment
        // stays null and the bind call below throws a NullPointerException.
        for (MessageRecord message : chat.component.getFileStore().getMessagesForConversation(conversation.localId).data) {
            if (message instanceof UploadMessage) {
                attachment = (UploadMessage) message;
            }
        }
        attachment.bind(chat.authInfo, chat.component);
        DownloadManager downloads = (DownloadManager) chat.component.getDownloadManager();
        ResendRequest request = new ResendRequest(attachment.mimeType, attachment.fileName, attachment.done);
        downloads.enqueue(request, 1, new RequestParams2(chat.authInfo, chat.component), new UploadCallback(attachment));
        // the state is set, then the row is written: both are waited for
        for (int i = 0; i < 100 && !chat.column("SELECT * FROM messages WHERE type = 'screenshot'", "meta").contains("\"upload_state\":6"); i++) {
            // The loop polls at most 100 times, 50 ms apart, so it waits about five seconds; if
            // the row never reaches state 6, the assertions below fail.
            Thread.sleep(50);
        }
        assertEquals(6, attachment.uploadState);
        assertEquals(20000, Files.readAllBytes(new File(attachment.uri).toPath()).length);
        // The cache preference maps the request's mimeType value to the path of the downloaded
        // file.
        assertEquals(attachment.uri, ((HashMap) chat.component.preferences.D("hs-cached-downloads")).get(attachment.mimeType));
        assertTrue(chat.column("SELECT * FROM messages WHERE type = 'screenshot'", "meta").contains("\"upload_state\":6"));
    }
}
