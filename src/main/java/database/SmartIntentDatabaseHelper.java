package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The smart intent database: each user's tree (si_tree_table) and the search model of each tree
 * (si_models_table), as the JSON the server sent, with the time each was last refreshed.
 */
public final class SmartIntentDatabaseHelper extends SQLiteOpenHelper {
    public SmartIntentDatabaseHelper(Context context) {
        super(context, "__hs__db_smart_intents", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE si_tree_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_local_id INTEGER UNIQUE, tree TEXT, last_refreshed_at INTEGER)");
        db.execSQL("CREATE TABLE si_models_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, tree_local_id INTEGER UNIQUE, model TEXT, last_refreshed_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
