/*
 * SQLite helper for the FAQ database at version 1, with its file name looked up under "faq" in
 * DatabaseNames. onCreate makes the sections and faqs tables. onUpgrade drops and recreates both,
 * so any version change loses the cached FAQs and the helpful marks.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DatabaseNames;

/** The FAQ database: the sections and their FAQs as last fetched. */
public final class FaqDatabase extends SQLiteOpenHelper {
    public FaqDatabase(Context context) {
        super(context, DatabaseNames.names.get("faq"), null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The UNIQUE publish_id means a second plain insert of the same section fails.
        db.execSQL("CREATE TABLE sections (_id INTEGER PRIMARY KEY AUTOINCREMENT, publish_id TEXT NOT NULL UNIQUE, section_id TEXT, title TEXT)");
        db.execSQL("CREATE TABLE faqs (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT NOT NULL, publish_id TEXT NOT NULL,"
                + " section_id TEXT, title TEXT, body TEXT, helpful INTEGER DEFAULT 0, rtl INTEGER, tags TEXT, c_tags TEXT, language TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sections");
        db.execSQL("DROP TABLE IF EXISTS faqs");
        onCreate(db);
    }

    /** Removes every section and FAQ. */
    public final void clear(SQLiteDatabase db) {
        // Both tables are emptied through the caller's db, which lets this run inside the caller's
        // transaction.
        db.delete("faqs", null, null);
        db.delete("sections", null, null);
    }
}
