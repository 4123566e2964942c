package domain;

import app.core2.BaseTask;
import app.error.AppException;
import app.error.ErrorCode2;
import app.handler.MemoryConversationUpdater;
import app.http.HttpResponse;
import app.network.FetchRequest;
import app.network.RequestWrapper;
import app.quarato.QuaraToManager;
import app.store.EtagCachingStore;
import app.storage.ResponseParser;
import clock.TimeUtils;

import com.helpshift.util.i_2;

import dao.SyncParams;

import model.SmartIntentTree;

import user.ResponseHandler;

/**
 * Fetches the search model of a user's smart intent tree (GET /intent-trees/models/ with the
 * tree's version, through the model's ETag route) and stores it; an unchanged model is marked
 * fresh again. The manager's in-flight mark for the user is cleared in every case.
 */
public final class DomainTask extends BaseTask {
    public final QuaraToManager manager;
    public final SmartIntentTree tree;
    public final ResponseHandler user;

    public DomainTask(QuaraToManager manager, SmartIntentTree tree, ResponseHandler user, int kind) {
        this.manager = manager;
        this.tree = tree;
        this.user = user;
    }

    @Override
    public final void run() {
        String route = QuaraToManager.buildRouteKey(user, "smart_intent_model_route");
        RequestWrapper network = new RequestWrapper(new EtagCachingStore(new MemoryConversationUpdater(
                new FetchRequest("/intent-trees/models/", manager.executor, manager.platform, 0), manager.platform, 3), manager.platform, route), 1);
        try {
            HttpResponse response = network.makeRequest(QuaraToManager.buildTreeVersionRequest(manager, user, tree));
            ResponseParser.parseQuaraToModel(response.body);
            ((SyncParams) manager.dataStore.b).insertModel(tree.localId, response.body, TimeUtils.currentTimeMillis(manager.platform));
        } catch (AppException e) {
            if (e.errorCode == ErrorCode2.CONTENT_UNCHANGED) {
                QuaraToManager.updateModelRefreshedAt(manager, tree.localId);
            } else {
                manager.invalidateRoute(route);
                i_2.logError("Error while fetching smart intent model : ", e);
            }
        } finally {
            manager.fetchingModelIds.remove(user.localId);
        }
    }
}
