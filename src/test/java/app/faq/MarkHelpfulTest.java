/*
 * Checks that marking a FAQ helpful or unhelpful sends the mark to the server. With no active
 * network, a mark is kept in the repository's mark store and a FAQ task is queued. Once the
 * network is back and the pending tasks are dispatched, the mark is sent and the store cleared.
 */
package app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.core.SupportFixture;
import app.sync.TaskType;

import com.helpshift.util.l_2;

import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class MarkHelpfulTest {
    private SupportServer server;
    private FaqRepository repository;

    @Before
    public void install() throws Exception {
        server = SupportFixture.install();
        repository = SupportFixture.store().repository();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void markIsSentToTheServer() {
        new MarkHelpfulTask(repository, "31", true).run();
        new MarkHelpfulTask(repository, "32", false).run();
        // Marks are listed in the order sent, so 31 comes before 32.
        assertEquals("[31 helpful, 32 unhelpful]", server.marks().toString());
    }

    @Test
    public void markMadeOfflineIsKeptAndSentOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored afterwards.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the task take the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new MarkHelpfulTask(repository, "21", true).run();
        assertTrue(server.marks().isEmpty());
        assertEquals(Collections.singletonMap("21", true), repository.markStore.getFaqMarkEvents());
        assertTrue(l_2.core.platform.taskManager.pending.contains(TaskType.FAQ));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Passes a copy of the pending task types; dispatching FAQ is what sends the stored mark.
        l_2.core.platform.taskManager.dispatch(new LinkedHashSet<>(l_2.core.platform.taskManager.pending));
        assertEquals("[21 helpful]", server.marks().toString());
        assertTrue(repository.markStore.getFaqMarkEvents().isEmpty());
    }
}
