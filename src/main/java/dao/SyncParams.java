package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.FeatureSet;
import app.storage.ResponseParser;

import com.helpshift.util.i_2;

import database.SmartIntentDatabaseHelper;

import model.SmartIntentTree;

import user.ResponseHandler;

/**
 * Reads and writes the smart intent trees (one per user) and their search models in the smart
 * intent database. Callers lock this object around each use of the database.
 */
public final class SyncParams {
    public final SmartIntentDatabaseHelper dbHelper;

    public SyncParams(SmartIntentDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** The user's stored tree with its row id and refresh time, or null. */
    public final synchronized SmartIntentTree readTree(ResponseHandler user) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query("si_tree_table", new String[]{"_id", "tree", "last_refreshed_at"},
                "user_local_id = ?", new String[]{String.valueOf(user.localId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SmartIntentTree tree = ResponseParser.parseQuaraToTree(cursor.getString(1));
            tree.localId = cursor.getLong(0);
            tree.lastRefreshedAt = cursor.getLong(2);
            return tree;
        } catch (Exception e) {
            i_2.logError("Error in reading smart intent tree", e);
            return null;
        }
    }

    /** Stores the user's tree in place of any earlier one. */
    public final synchronized boolean insertTree(ResponseHandler user, SmartIntentTree tree) {
        ContentValues values = new ContentValues();
        values.put("user_local_id", user.localId);
        values.put("tree", tree.json);
        values.put("last_refreshed_at", tree.lastRefreshedAt);
        try {
            return dbHelper.getWritableDatabase().insertWithOnConflict("si_tree_table", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            i_2.logError("Error in storing smart intent tree", e);
            return false;
        }
    }

    /** Removes the user's tree and its model; true when there was one. */
    public final synchronized boolean deleteTree(ResponseHandler user) {
        SmartIntentTree tree = readTree(user);
        if (tree == null) {
            return false;
        }
        clearModel(tree.localId);
        return dbHelper.getWritableDatabase().delete("si_tree_table", "_id = ?", new String[]{String.valueOf(tree.localId)}) > 0;
    }

    /** The stored model of a tree with its refresh time, or null. */
    public final synchronized FeatureSet readModel(long treeLocalId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query("si_models_table", new String[]{"model", "last_refreshed_at"},
                "tree_local_id = ?", new String[]{String.valueOf(treeLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FeatureSet model = ResponseParser.parseQuaraToModel(cursor.getString(0));
            model.id = treeLocalId;
            model.timestamp = cursor.getLong(1);
            return model;
        } catch (Exception e) {
            i_2.logError("Error in reading smart intent model", e);
            return null;
        }
    }

    public final synchronized boolean insertModel(long treeLocalId, String model, long refreshedAt) {
        ContentValues values = new ContentValues();
        values.put("tree_local_id", treeLocalId);
        values.put("model", model);
        values.put("last_refreshed_at", refreshedAt);
        return dbHelper.getWritableDatabase().insertWithOnConflict("si_models_table", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public final synchronized boolean clearModel(long treeLocalId) {
        return dbHelper.getWritableDatabase().delete("si_models_table", "tree_local_id = ?", new String[]{String.valueOf(treeLocalId)}) > 0;
    }
}
