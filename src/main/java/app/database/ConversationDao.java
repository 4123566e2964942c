package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.FaqDao;

import com.helpshift.support.Faq;
import com.helpshift.util.q_2;

import localdb.ConversationDatabase;

import java.util.WeakHashMap;

/**
 * The FAQs suggested in conversations (table faq_suggestions of the conversations database), one
 * row per publish id and language.
 */
public final class ConversationDao {
    private static final WeakHashMap<ConversationDatabase, ConversationDao> daos = new WeakHashMap<>();

    public final SQLiteOpenHelper database;
    public final SQLiteOpenHelper dbHelper;

    private ConversationDao(SQLiteOpenHelper helper) {
        this.database = helper;
        this.dbHelper = helper;
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS faq_suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " question_id TEXT, publish_id TEXT, language TEXT, section_id TEXT, title TEXT, body TEXT, rtl INTEGER, tags TEXT, c_tags TEXT)");
    }

    /** The suggestions store of the conversations database; one per database, so it is also the lock. */
    public static synchronized ConversationDao of(ConversationDatabase conversations) {
        ConversationDao dao = daos.get(conversations);
        if (dao == null) {
            dao = new ConversationDao(conversations.helper);
            daos.put(conversations, dao);
        }
        return dao;
    }

    /** A suggestion row has the columns of a stored FAQ's row. */
    public static ContentValues fromJson(Faq faq) {
        return FaqDao.toContentValues(faq);
    }

    public static boolean exists(SQLiteDatabase db, String table, String where, String[] args) {
        return q_2.b(db, table, where, args);
    }
}
