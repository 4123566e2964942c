/*
 * Coordinates a user's smart intent tree and the model tied to it, with a ResponseHandler
 * identifying the user by localId. It builds the route keys and request parameters used by the
 * fetch in DispatchTask kind 0, clears cached routes, and uses stored timestamps and configured
 * durations to decide whether a tree or model is stale. It reports results to the attached
 * QuaraToController on its UI thread when that controller shows the same user. The data store is
 * created once per platform component and shared by every manager built on it.
 */
package app.quarato;

import android.content.ContentValues;

import androidx.appcompat.app.d_2;
import androidx.appcompat.app.r_2;

import clock.TimeUtils;

import com.helpshift.util.i_2;

import app.conversation2.MessageLoadTask;
import app.conversation2.QuaraToController;

import app.core.CacheTask;

import dao.SyncParams;

import database.SmartIntentDatabaseHelper;

import auth.AuthInfo;
import domain.DomainTask;

import app.ui.util.AppUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.model.FeatureSet;
import model.SmartIntentTree;

import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

import user.ResponseHandler;

public final class QuaraToManager {
    /**
     * Supplies the config values read here and runParallel, and is passed to the fetch request
     * built in DispatchTask.
     */
    public AuthInfo executor;
    /**
     * Must be a DownloadComponent, because the constructor, buildTreeRequest and invalidateRoute
     * all cast it.
     */
    public ComponentProvider platform;
    public r_2 dataStore;
    /**
     * Public and may be null; tree notifications are then skipped, but the model check still runs.
     */
    public QuaraToController presenter;
    /**
     * Local ids of users whose tree fetch is in progress; DispatchTask kind 0 removes the id when
     * it finishes.
     */
    public Set<Long> fetchingTreeIds = Collections.synchronizedSet(new HashSet());
    /**
     * Local ids for which fetchModelIfNeeded has submitted a model fetch.
     */
    public Set<Long> fetchingModelIds = Collections.synchronizedSet(new HashSet());

    public QuaraToManager(AuthInfo authInfo, ComponentProvider platform) {
        this.executor = authInfo;
        this.platform = platform;
        DownloadComponent component = (DownloadComponent) platform;
        r_2 keyStore;
        // The store is created lazily once and shared through the platform component.
        synchronized (component) {
            // The null check sits inside the lock, so two managers on one component cannot create
            // two stores.
            if (component.quaraToStore == null) {
                component.quaraToStore = new r_2(component.context, 13);
            }
            keyStore = component.quaraToStore;
        }
        this.dataStore = keyStore;
    }

    public final void notifyTreeAvailable(ResponseHandler file, SmartIntentTree tree) {
        i_2.logDebug("Smart intent tree available", null, null);
        QuaraToController quaraToController = this.presenter;
        if (quaraToController != null) {
            // Only a controller showing this same user is told, and the result is posted to its UI
            // thread.
            if (quaraToController.sectionRef.localId == file.localId) {
                quaraToController.sdk.runOnUiThread(new MessageLoadTask(quaraToController, tree, 3));
            }
        }
        // Runs even when no controller is attached, so a model fetch can start without any UI.
        fetchModelIfNeeded(file, tree);
    }

    public final void notifyTreeUnavailable(ResponseHandler file) {
        i_2.logDebug("Smart intent tree unavailable", null, null);
        QuaraToController quaraToController = this.presenter;
        if (quaraToController != null) {
            // Unlike notifyTreeAvailable, this starts no model check.
            if (quaraToController.sectionRef.localId == file.localId) {
                quaraToController.sdk.runOnUiThread(new CacheTask(4, quaraToController));
            }
        }
    }

    public static String buildRouteKey(ResponseHandler file, String routeTag) {
        // Gives one key per user and tag, so the tree and model routes of one user are cleared
        // separately.
        return file.localId + "_" + routeTag;
    }

    public static d_2 buildTreeRequest(QuaraToManager quaraTo, ResponseHandler file) {
        HashMap params = AppUtils2.buildUserInfoMap(file);
        params.put("platform_id", ((DownloadComponent) quaraTo.platform).locale);
        return new d_2(params);
    }

    public static d_2 buildTreeVersionRequest(QuaraToManager quaraTo, ResponseHandler file, SmartIntentTree tree) {
        HashMap params = AppUtils2.buildUserInfoMap(file);
        // Sends the tree's version as a string in place of platform_id.
        params.put("tree_version", String.valueOf(tree.version));
        return new d_2(params);
    }

    public final void invalidateRoute(String key) {
        ((DownloadComponent) this.platform).getKeyStore().clearRoute(key);
    }

    /**
     * A null file returns false and clears nothing; otherwise both the tree and model routes are
     * cleared before v's result is returned.
     */
    public final boolean refreshTree(ResponseHandler file) {
        if (file == null) {
            return false;
        }
        invalidateRoute(buildRouteKey(file, "smart_intent_tree_route"));
        invalidateRoute(buildRouteKey(file, "smart_intent_model_route"));
        return this.dataStore.v(file);
    }

    /**
     * Writes the current time into si_tree_table rows matching the user's local id, while holding
     * the SyncParams lock.
     */
    public static void updateTreeRefreshedAt(QuaraToManager quaraTo, ResponseHandler file) {
        long now = TimeUtils.currentTimeMillis(quaraTo.platform);
        SyncParams syncParams = (SyncParams) quaraTo.dataStore.b;
        synchronized (syncParams) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("last_refreshed_at", Long.valueOf(now));
            String[] selectionArgs = {String.valueOf(file.localId)};
            try {
                SmartIntentDatabaseHelper databaseHelper = (SmartIntentDatabaseHelper) syncParams.dbHelper;
                databaseHelper.getWritableDatabase().update("si_tree_table", contentValues, "user_local_id = ? ", selectionArgs);
            } catch (Exception exception) {
                // Failures are logged and swallowed, so the stored timestamp can stay old.
                i_2.logError("Error in updating tree refreshedAt", exception);
            }
        }
    }

    public static void refreshTreeIfStale(QuaraToManager quaraTo, ResponseHandler file) {
        SmartIntentTree tree;
        boolean refreshed;
        SmartIntentTree storedTree = quaraTo.dataStore.G(file);
        if (storedTree != null) {
            long lastRefreshedAt = storedTree.lastRefreshedAt;
            long now = TimeUtils.currentTimeMillis(quaraTo.platform);
            // The default is 259200000 ms, which is 72 hours, unless the config overrides it.
            long cacheDuration = quaraTo.executor.config.store.getLong("quaraToClientCache", 259200000L);
            // Example: a tree refreshed at 1,000,000 and checked at 260,300,000 is 259,300,000 ms
            // old, which is at least 259,200,000, so refreshTree runs.
            if (now - lastRefreshedAt >= cacheDuration) {
                refreshed = quaraTo.refreshTree(file);
            } else {
                refreshed = false;
            }
        } else {
            refreshed = false;
        }
        // If refreshTree returned true, no read is made and unavailable is reported; otherwise G
        // is read again, and a null result also reports unavailable.
        tree = !refreshed ? quaraTo.dataStore.G(file) : null;
        if (tree != null) {
            quaraTo.notifyTreeAvailable(file, tree);
        } else {
            quaraTo.notifyTreeUnavailable(file);
        }
    }

    /**
     * Acts only when a stored model exists, uses the same cache duration as trees, and sends no
     * notification.
     */
    public static void refreshModelIfStale(QuaraToManager quaraTo, ResponseHandler file, SmartIntentTree tree) {
        FeatureSet model = quaraTo.dataStore.C(tree.localId);
        if (model != null) {
            long timestamp = model.timestamp;
            long now = TimeUtils.currentTimeMillis(quaraTo.platform);
            long cacheDuration = quaraTo.executor.config.store.getLong("quaraToClientCache", 259200000L);
            if (now - timestamp >= cacheDuration) {
                quaraTo.refreshModel(file, tree);
            }
        }
    }

    /**
     * Same timestamp update as the tree version, but against si_models_table by tree_local_id.
     */
    public static void updateModelRefreshedAt(QuaraToManager quaraTo, long treeLocalId) {
        long now = TimeUtils.currentTimeMillis(quaraTo.platform);
        SyncParams syncParams = (SyncParams) quaraTo.dataStore.b;
        synchronized (syncParams) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("last_refreshed_at", Long.valueOf(now));
            String[] selectionArgs = {String.valueOf(treeLocalId)};
            try {
                SmartIntentDatabaseHelper databaseHelper = (SmartIntentDatabaseHelper) syncParams.dbHelper;
                databaseHelper.getWritableDatabase().update("si_models_table", contentValues, "tree_local_id = ? ", selectionArgs);
            } catch (Exception exception) {
                i_2.logError("Error in updating model refreshedAt", exception);
            }
        }
    }

    public final void fetchModelIfNeeded(ResponseHandler file, SmartIntentTree tree) {
        boolean fresh = false;
        FeatureSet model = this.dataStore.C(tree.localId);
        if (model != null) {
            long timestamp = model.timestamp;
            // Defaults to 600000 ms, which is ten minutes; a model 9 minutes old counts as fresh
            // and nothing is fetched.
            long modelSla = this.executor.config.store.getLong("quaraToModelSLA", 600000L);
            long now = TimeUtils.currentTimeMillis(this.platform);
            if (now - timestamp < modelSla) {
                fresh = true;
            }
        }
        // The id is added before the DomainTask is submitted, so a repeat call while the id is in
        // the set starts no second task.
        if (!fresh && !this.fetchingModelIds.contains(file.localId)) {
            this.fetchingModelIds.add(file.localId);
            this.executor.runParallel(new DomainTask(this, tree, file, 4));
        }
    }

    /**
     * Returns false for a null file or tree; otherwise clears the model route and returns
     * clearModel's result for the tree's local id.
     */
    public final boolean refreshModel(ResponseHandler file, SmartIntentTree tree) {
        if (file == null || tree == null) {
            return false;
        }
        invalidateRoute(buildRouteKey(file, "smart_intent_model_route"));
        r_2 store = this.dataStore;
        long treeLocalId = tree.localId;
        SyncParams syncParams = (SyncParams) store.b;
        return syncParams.clearModel(treeLocalId);
    }
}
