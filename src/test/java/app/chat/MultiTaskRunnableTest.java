/*
 * A Robolectric test that hands MultiTaskRunnable the same issue push twice. It checks the stored
 * count, the single notification and its tap target, and that opening the conversation clears both
 * the notification and the stored push data. Before each test, start builds a fixture with a local
 * conversation filed as a pre-issue, queues an agent reply for pre-1 on the server and fetches
 * conversations. That gives the issues table a row that the push can refer to.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.conversation.ChatFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskRunnableTest {
    private ChatFixture chat;
    private app.conversation.manager.ChatSession session;

    @Before
    public void start() throws Exception {
        chat = new ChatFixture();
        com.helpshift.CoreInternal.init(new androidx.recyclerview.widget.m1_2());
        com.helpshift.util.l_2.core = new app.core.ComponentProvider(chat.component);
        session = com.helpshift.util.l_2.core.getChatSession();
        session.createPreIssue(session.createLocalConversation(), null, "My game crashes", null, null);
        // The agent reply is queued under pre-1, the same id the pushes carry in issue_id.
        chat.server.agent("/issues/pre-1/messages/", "body=Fixed");
        session.fetchConversations();
    }

    @After
    public void stop() {
        chat.stop();
    }

    private void push() {
        Intent intent = new Intent().putExtra("issue_type", "issue").putExtra("issue_id", "pre-1").putExtra("app_name", "Game");
        new MultiTaskRunnable(intent, RuntimeEnvironment.getApplication(), 4).run();
    }

    @Test
    public void pushIsCountedShownAndClearedWhenTheConversationOpens() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push();
        // Two pushes for one issue: the stored count reaches 2, while a single notification stays
        // shown.
        push();
        // Stored push data is keyed by the issue's local_uuid, not by the server id in the push,
        // so the key is read from the issues table.
        String key = chat.column("SELECT * FROM issues", "local_uuid");
        JSONObject stored = new JSONObject(((androidx.appcompat.app.r_2) chat.component.getSharedCache().b).E("push_notification_data"));
        assertEquals(2, stored.getJSONObject(key).getInt("notification_count"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Game", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        // a tap opens the support chat
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(com.helpshift.support.activities.ParentActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("support_mode", 0));
        // Opening the conversation must cancel the notification and reset the stored push data to
        // an empty JSON object.
        session.open(null);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals("{}", ((androidx.appcompat.app.r_2) chat.component.getSharedCache().b).E("push_notification_data"));
    }
}
