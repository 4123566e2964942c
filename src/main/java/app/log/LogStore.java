/*
 * Appends log messages to the SQLite table LOG_MESSAGES and keeps it near 100 rows by deleting the
 * first row before an insert. Every call runs inside one transaction under a lock shared by all
 * instances, and any failure is swallowed.
 */
package app.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logs.LogMessage;
import app.ui.util.AppUtils2;

public final class LogStore implements LogSink {
    /**
     * Static, so every LogStore instance serializes its writes on the same monitor.
     */
    public static final Object LOCK = new Object();
    public SqliteHelper helper;

    public LogStore(Context context) {
        helper = new SqliteHelper(context);
    }

    public final void addLog(LogMessage logMessage) {
        synchronized (LOCK) {
            SQLiteDatabase writableDatabase = null;
            Cursor rawQuery = null;
            try {
                writableDatabase = helper.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    rawQuery = writableDatabase.rawQuery("SELECT rowid FROM LOG_MESSAGES", null);
                    // once 100 rows are stored, the first one is dropped
                    if (rawQuery != null && rawQuery.getCount() >= 100) {
                        rawQuery.moveToFirst();
                        writableDatabase.delete("LOG_MESSAGES", "rowid = ?", new String[]{String.valueOf(rawQuery.getInt(0))});
                    }
                } catch (Exception e) {
                    e.getMessage();
                    writableDatabase.delete("LOG_MESSAGES", null, null);
                }
                writableDatabase.insert("LOG_MESSAGES", null, AppUtils2.toContentValues(logMessage));
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // pass
            } finally {
                // When setTransactionSuccessful was not reached, endTransaction rolls back the
                // trim and the insert together.
                try {
                    if (writableDatabase != null) {
                        writableDatabase.endTransaction();
                    }
                } catch (Exception e) {
                    // pass
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
    }
}
