/*
 * Maps users, synced users, migration records, redaction entries and analytics events between
 * model objects and database rows in one store, reached through a lazily created shared instance.
 * Reader methods take a cursor already on a row and build objects, clamping stored ordinals so bad
 * values fall back to a first entry. The ToValues methods build ContentValues for writes. The
 * user-table methods are synchronized on the object and, on an exception, close the store and call
 * themselves once with retry off, so each call makes at most two attempts.
 */
package app.storage2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.android.material.datepicker.k_2;
import com.helpshift.util.i_2;

import redaction.RedactionEntry;
import redaction.RedactionState;
import user.InitialSyncState;
import user.SyncedUser;
import user.User;
import app.item.ItemInfo;
import app.meta.ItemMeta;
import analytics.AnalyticsEvent;
import app.internal.StoreConfig;
import app.store2.ConfigStore;

public final class UserDatabase {
    /**
     * Comparing it with an int read from the cursor unboxes it, so only a stored 1 reads as true,
     * while 0 or 2 reads as false.
     */
    public static final Integer TRUE_FLAG = 1;

    public final ConfigStore database;
    public static UserDatabase instance;

    public UserDatabase(Context context) {
        this.database = new ConfigStore(context, new StoreConfig(1));
    }

    /**
     * The context from the first call builds the instance, and contexts passed later are ignored.
     * Class-level synchronization keeps two threads from each creating one.
     */
    public synchronized static UserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserDatabase(context);
        }

        return instance;
    }

    // On failure the helper is closed and the query is tried once more.
    public final synchronized User queryUser(String where, String[] whereArgs, boolean retry) {
        User syncedUser = null;
        Cursor queryCursor = null;
        try {
            // All columns of the matching rows are selected, but only the first row becomes a
            // User, so null comes back when nothing matches.
            queryCursor = database.getReadableDatabase().query("user_table", null, where, whereArgs, null, null, null);
            if (queryCursor.moveToFirst()) {
                syncedUser = readUser(queryCursor);
            }
        } catch (Exception e) {
            i_2.logError("Error in reading user", e);
            if (retry) {
                database.close();
                // Passing false makes this the last attempt. The outer finally still closes the
                // first cursor after the inner call returns, and the reentrant lock lets the
                // recursive call run.
                return queryUser(where, whereArgs, false);
            }
        } finally {
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        // Also null when the second attempt throws as well.
        return syncedUser;
    }

    /**
     * Returns a new User holding the row id from insert and the argument's other fields, or null
     * when insert throws on the last attempt; the argument itself is left unchanged.
     */
    public final synchronized User insertUser(User syncedUser, boolean retry) {
        Long rowId = null;
        try {
            rowId = database.getWritableDatabase().insert("user_table", null, userToValues(syncedUser));
        } catch (Exception e) {
            i_2.logError("Error in creating user", e);
            if (retry) {
                database.close();
                return insertUser(syncedUser, false);
            }
        }
        // rowId stays null only when insert threw and no retry followed; any value insert returns
        // is used as it is.
        if (rowId == null) {
            return null;
        }
        return new User(
                rowId.longValue(),
                syncedUser.identifier,
                syncedUser.email,
                syncedUser.name,
                syncedUser.deviceId,
                syncedUser.active,
                syncedUser.anonymous,
                syncedUser.pushTokenSynced,
                syncedUser.authToken,
                syncedUser.issueExists,
                syncedUser.initialStateSynced);
    }

    /**
     * Returns true once the update call finishes without an exception, whether or not a row
     * matched. A user with no id cannot be targeted, so it returns false without touching the
     * store.
     */
    public final synchronized boolean updateUser(User syncedUser, boolean retry) {
        if (syncedUser.id == null) {
            return false;
        }
        boolean success = false;
        try {
            // The id goes in as a string bind argument rather than being built into the where
            // clause.
            database.getWritableDatabase().update("user_table",
                    userToValues(syncedUser),
                    "_id = ?",
                    new String[] { String.valueOf(syncedUser.id) });
            success = true;
        } catch (Exception e) {
            i_2.logError("Error in updating user", e);
            if (retry) {
                database.close();
                return updateUser(syncedUser, false);
            }
        }
        return success;
    }

    /**
     * Reads only the identity and sync columns. A stored sync_state outside 0..3, for example 7,
     * becomes 0 before it indexes the array returned by k_2.c(4).
     */
    public static SyncedUser readSyncedUser(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceid"));
        String authToken = cursor.getString(cursor.getColumnIndex("auth_token"));
        int pos = cursor.getInt(cursor.getColumnIndex("sync_state"));
        if (pos < 0 || pos > 3) {
            pos = 0;
        }
        int type = k_2.c(4)[pos];
        return new SyncedUser(id, identifier, email, authToken, deviceId, type);
    }

    /**
     * Columns and fields do not line up by name: code comes from identifier, name from email,
     * description from name and url from serverid. migrationToValues writes the same pairing back.
     */
    public static ItemInfo readMigration(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("identifier"));
        String name = cursor.getString(cursor.getColumnIndex("email"));
        String description = cursor.getString(cursor.getColumnIndex("name"));
        String url = cursor.getString(cursor.getColumnIndex("serverid"));
        // A migration_state outside 0..3 falls back to 0, the first ItemMeta constant.
        int pos = cursor.getInt(cursor.getColumnIndex("migration_state"));
        if (pos < 0 || pos > 3) {
            pos = 0;
        }
        ItemMeta extra = ItemMeta.values()[pos];
        return new ItemInfo(code, name, description, url, extra);
    }

    public static ContentValues migrationToValues(ItemInfo migration) {
        ContentValues values = new ContentValues();
        values.put("identifier", migration.code);
        values.put("name", migration.description);
        values.put("email", migration.name);
        values.put("serverid", migration.url);
        values.put("migration_state", migration.extra.ordinal());
        return values;
    }

    public static RedactionEntry readRedaction(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex("user_local_id"));
        int pos = cursor.getInt(cursor.getColumnIndex("redaction_state"));
        RedactionState[] states = RedactionState.values();
        RedactionState state = states[0];
        // Unlike the other readers, both positions are checked against the real array lengths, so
        // any out-of-range value, such as 9, falls back to the first element.
        if (pos >= 0 && pos < states.length) {
            state = states[pos];
        }
        pos = cursor.getInt(cursor.getColumnIndex("redaction_type"));
        int[] types = k_2.c(2);
        int type = types[0];
        if (pos >= 0 && pos < types.length) {
            type = types[pos];
        }
        return new RedactionEntry(localId, state, type);
    }

    public static ContentValues redactionToValues(RedactionEntry entry) {
        ContentValues values = new ContentValues();
        values.put("user_local_id", entry.userLocalId);
        values.put("redaction_state", entry.state.ordinal());
        // The state is stored as its ordinal, which readRedaction indexes back; the type is passed
        // through k_2.b before it is stored.
        values.put("redaction_type", k_2.b(entry.type));
        return values;
    }

    /**
     * Reads the columns that userToValues writes and passes them in the same constructor order
     * insertUser uses: id, identifier, email, name and so on.
     */
    public static User readUser(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceid"));
        String authToken = cursor.getString(cursor.getColumnIndex("auth_token"));
        boolean active = cursor.getInt(cursor.getColumnIndex("active")) == TRUE_FLAG;
        boolean anonymous = cursor.getInt(cursor.getColumnIndex("anonymous")) == TRUE_FLAG;
        boolean issueExists = cursor.getInt(cursor.getColumnIndex("issue_exists")) == TRUE_FLAG;
        boolean pushTokenSynced = cursor.getInt(cursor.getColumnIndex("push_token_synced")) == TRUE_FLAG;
        int stateOrdinal = cursor.getInt(cursor.getColumnIndex("initial_state_synced"));
        // An initial_state_synced outside 0..3, such as -1, is read as the first InitialSyncState.
        if (stateOrdinal < 0 || stateOrdinal > 3) {
            stateOrdinal = 0;
        }
        InitialSyncState initialState = InitialSyncState.values()[stateOrdinal];
        return new User(
                id, identifier, email, name, deviceId, active, anonymous, pushTokenSynced, authToken, issueExists, initialState);
    }

    public static ContentValues userToValues(User user) {
        ContentValues values = new ContentValues();
        // A null id leaves _id out of the row, so insert does not set it. updateUser always has a
        // non-null id here and writes that same value back.
        if (user.id != null) {
            values.put("_id", user.id);
        }
        // Null strings are stored as empty strings, so a user saved with a null email reads back
        // with an empty string, not null.
        values.put("identifier", user.identifier != null ? user.identifier : "");
        values.put("name", user.name != null ? user.name : "");
        values.put("email", user.email != null ? user.email : "");
        values.put("deviceid", user.deviceId != null ? user.deviceId : "");
        values.put("auth_token", user.authToken != null ? user.authToken : "");
        // Booleans go in through the Boolean overload of ContentValues; readUser treats only 1 as
        // true.
        values.put("active", user.active);
        values.put("anonymous", user.anonymous);
        values.put("issue_exists", user.issueExists);
        values.put("push_token_synced", user.pushTokenSynced);
        // Stored as the ordinal, which readUser clamps and turns back into the enum.
        values.put("initial_state_synced", user.initialStateSynced.ordinal());
        return values;
    }

    /**
     * Writes only the identifier and analytics_event_id columns for an event.
     */
    public static ContentValues eventToValues(AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        values.put("identifier", event.identifier);
        values.put("analytics_event_id", event.analyticsEventId);
        return values;
    }
}
