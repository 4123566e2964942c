/*
 * Opens the log database under the name DatabaseNames maps to "logs", at schema version 1, with
 * one LOG_MESSAGES table whose six columns all hold TEXT.
 */
package app.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DatabaseNames;

/** The database of stored log lines. */
public final class SqliteHelper extends SQLiteOpenHelper {
    public SqliteHelper(Context context) {
        super(context, DatabaseNames.names.get("logs"), null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LOG_MESSAGES (TIMESTAMP TEXT, MESSAGE TEXT, LEVEL TEXT, EXTRAS TEXT, STACKTRACE TEXT, SDK_VERSION TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored log line and recreates the empty table, with no migration
        // of rows.
        db.execSQL("DROP TABLE IF EXISTS LOG_MESSAGES");
        onCreate(db);
    }
}
