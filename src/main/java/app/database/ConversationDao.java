package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.helpshift.support.Faq;

import localdb.ConversationDatabase;

import org.json.JSONArray;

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

    public static ContentValues fromJson(Faq faq) {
        ContentValues values = new ContentValues();
        values.put("question_id", faq.l);
        values.put("publish_id", faq.b);
        values.put("language", faq.c);
        values.put("section_id", faq.g);
        values.put("title", faq.a);
        values.put("body", faq.h);
        values.put("rtl", Boolean.TRUE.equals(faq.j) ? 1 : 0);
        values.put("tags", new JSONArray(faq.n).toString());
        values.put("c_tags", new JSONArray(faq.f()).toString());
        return values;
    }

    public static boolean exists(SQLiteDatabase db, String table, String where, String[] args) {
        return DatabaseUtils.queryNumEntries(db, table, where, args) > 0;
    }
}
