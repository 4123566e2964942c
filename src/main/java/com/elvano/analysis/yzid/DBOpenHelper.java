/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the database is first created, makes
 * one table with an integer primary key id and a yzid text column of up to 100 characters.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBOpenHelper extends SQLiteOpenHelper {
    private Context mContext;
    public static final String DATABASE_TABLE_NAME = "elvano_id_table";

    private static final String TAG = "DBOpenHelper";
    private static final String DATABASE_NAME = "com_android_elvano_id_provider.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * IF NOT EXISTS lets this statement run on a database that already holds the table without
     * failing.
     */
    private static final String CREATE_YZID_TABLE = "CREATE TABLE IF NOT EXISTS "
            + DATABASE_TABLE_NAME + "("
            + "id INTEGER PRIMARY KEY,"
            + "yzid VARCHAR(100)"
            + ")";

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are not passed on; DATABASE_NAME and DATABASE_VERSION are
        // always used, so every constructor opens the same database file.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        this.mContext = context;
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION, errorHandler);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
        db.execSQL(CREATE_YZID_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
