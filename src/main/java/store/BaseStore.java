/*
 * Opens a SQLite database whose file name, version and schema come from a SupportConfig. onCreate
 * runs each create statement in order. onUpgrade drops every table the config names, losing all
 * their rows, then rebuilds the schema through onCreate.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import config.SupportConfig;

/**
 * A database whose tables its config gives; an upgrade starts it afresh.
 */
public class BaseStore extends SQLiteOpenHelper {
    public final SupportConfig config;

    public BaseStore(Context context, SupportConfig config) {
        super(context, config.databaseName(), null, config.version());
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : config.createStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : config.tableNames()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
