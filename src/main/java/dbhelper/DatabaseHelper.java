/*
 * Creates the conversations database file with its three tables and handles any version change by
 * dropping and recreating them. As a result, stored conversations, messages and inbox rows do not
 * survive an upgrade.
 */
package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The conversations database: the issues table (one row a conversation), the messages table and
 * the per-user inbox flags.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens the file by this name, so a different name would open a separate,
     * empty database.
     */
    public static final String NAME = "__hs_conversations.db";

    public DatabaseHelper(Context context) {
        // Version 1 with no cursor factory. Raising the number makes SQLiteOpenHelper call
        // onUpgrade on the next open, which wipes all three tables.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id here is the conversation's local id, which messages.conversation_id refers to.
        // Status stores an enum ordinal, and the flags are kept as INTEGER.
        db.execSQL("CREATE TABLE issues (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_local_id INTEGER, server_id TEXT, pre_conv_server_id TEXT,"
                + " local_uuid TEXT, type TEXT, status INTEGER, title TEXT, subject TEXT, body TEXT, reference TEXT, created_at INTEGER,"
                + " updated_at TEXT, publish_id TEXT, cursor TEXT, request_id TEXT, unique_key TEXT, server_time INTEGER, received_at INTEGER,"
                + " ended_at INTEGER, rating_state INTEGER, rating_score INTEGER, rating_text TEXT, closed INTEGER, reopened INTEGER,"
                + " auto_resolve INTEGER, inactive INTEGER, hidden INTEGER, read_only INTEGER, sync_state INTEGER)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id INTEGER, server_id TEXT, created_at TEXT,"
                + " epoch_time_created_at INTEGER, type TEXT, body TEXT, author_role TEXT, author_name TEXT, author_type INTEGER, meta TEXT)");
        // Keyed by user_local_id, so each user has at most one row holding the form draft and the
        // older-messages flag.
        db.execSQL("CREATE TABLE inbox (user_local_id INTEGER PRIMARY KEY, has_older_messages INTEGER, form_name TEXT, form_email TEXT,"
                + " description TEXT, description_type INTEGER, description_time INTEGER, attachment TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration takes place: whatever the old and new versions are, the schema is rebuilt
        // empty.
        resetTables(db);
    }

    /**
     * IF EXISTS lets this run on a database that lacks any of the tables, and onCreate then builds
     * all three from scratch.
     */
    public void resetTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS issues");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS inbox");
        onCreate(db);
    }
}
