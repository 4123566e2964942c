package support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import support.view.SupportSettings;

/**
 * SQLite store whose file and tables come from its config; the tables are made when the file is
 * first opened.
 */
public class BaseStore extends SQLiteOpenHelper {
    /** The last store opened with the support settings. */
    public static BaseStore instance;

    public final SupportConfig config;

    public BaseStore(Context context, SupportConfig config) {
        super(context, config.databaseName(), null, config.databaseVersion());
        this.config = config;
    }

    public BaseStore(Context context, SupportSettings settings) {
        this(context, (SupportConfig) settings);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : config.createStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every schema is still at its first version, so there is nothing to migrate.
    }
}
