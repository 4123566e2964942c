/*
 * Each test builds a QuaraToManager over a DownloadComponent, with the support URL pointing at a
 * local SupportServer whose IntentTreeRoutes serve the tree. Each fetch runs DispatchTask for a
 * user with local id 7. Tests cover a first fetch that stores the tree and its model, and an
 * unchanged tree that is kept but restamped. They also cover a tree removed from the server being
 * deleted, and a failed fetch that keeps the tree only until it is three days old.
 */
package app.quarato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import app.core.SupportFixture;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import dao.SyncParams;

import model.SmartIntentTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.IntentTreeRoutes;
import servers.SupportServer;

import user.ResponseHandler;

/** The smart intent tree: fetched from the support server, stored per user, cached by ETag and by age. */
@RunWith(RobolectricTestRunner.class)
public class SmartIntentTreeTest {
    private SupportServer server;
    private IntentTreeRoutes routes;
    private QuaraToManager manager;
    /**
     * localId is set in setUp; stored trees are read back for this user.
     */
    private final ResponseHandler user = new ResponseHandler("device-1");

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
        routes = new IntentTreeRoutes(server);
        // Points requests at the local server; tearDown clears it again.
        System.setProperty("support.url", server.domain());
        DownloadComponent component = new DownloadComponent(RuntimeEnvironment.getApplication(), "api-key", "example.test", SupportFixture.APP_ID);
        manager = new QuaraToManager(new AuthInfo(new app.settings.SettingsProvider(component.preferences), null), component);
        user.localId = 7;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("support.url");
    }

    private void fetch() throws Exception {
        new DispatchTask(manager, user, 0).run();
        // The fetch counts as done once fetchingModelIds is empty; await polls for at most 10
        // seconds.
        assertTrue(SupportFixture.await(() -> manager.fetchingModelIds.isEmpty()));
    }

    /** Ages the stored tree by the given time. */
    private void age(long millis) {
        SmartIntentTree tree = manager.dataStore.G(user);
        ContentValues values = new ContentValues();
        // Moves last_refreshed_at back to make the tree look older; the update has no WHERE
        // clause, so every stored tree is aged.
        values.put("last_refreshed_at", tree.lastRefreshedAt - millis);
        ((SyncParams) manager.dataStore.b).dbHelper.getWritableDatabase().update("si_tree_table", values, null, null);
    }

    @Test
    public void treeIsFetchedStoredAndItsModelFollows() throws Exception {
        fetch();
        SmartIntentTree tree = manager.dataStore.G(user);
        assertEquals("tree-1", tree.treeId);
        assertEquals(3, tree.intents.size());
        assertEquals("I want a refund", tree.intents.get(0).children.get(1).name);
        assertNotNull(manager.dataStore.C(tree.localId));
        assertTrue(server.requests().contains("GET /intent-trees/models/ 200"));
    }

    @Test
    public void unchangedTreeIsKeptAndCountsAsFreshAgain() throws Exception {
        fetch();
        age(1000000L);
        long aged = manager.dataStore.G(user).lastRefreshedAt;
        fetch();
        SmartIntentTree tree = manager.dataStore.G(user);
        assertEquals(3, tree.intents.size());
        // restamped with the clock now, which follows the server's clock to the second
        assertTrue(tree.lastRefreshedAt > aged + 1000000L - 2000L);
    }

    @Test
    public void treeTakenOffTheServerIsDropped() throws Exception {
        fetch();
        // With no tree on the server, the next fetch must delete the stored one.
        routes.setTree(null);
        fetch();
        assertNull(manager.dataStore.G(user));
    }

    @Test
    public void failedFetchKeepsTheTreeForThreeDaysOnly() throws Exception {
        fetch();
        // Nothing listens on this port, so each fetch that follows fails.
        System.setProperty("support.url", "http://127.0.0.1:9");
        // 259200000 ms is three days. Ageing to one minute short keeps the tree; 120000 ms more
        // puts it one minute past, and the next failed fetch drops it.
        age(259200000L - 60000L);
        fetch();
        assertNotNull(manager.dataStore.G(user));
        age(120000L);
        fetch();
        assertNull(manager.dataStore.G(user));
    }
}
