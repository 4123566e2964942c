/*
 * Reads and writes the faqs table of FaqDatabase. storeFaqs parses a section's JSON FAQs and
 * inserts them one row at a time through toContentValues. getFaqs and getFaq turn rows back into
 * Faq objects through read, and setHelpful changes only the helpful column. The reading and
 * updating methods are synchronized on the DAO. storeFaqs is static and uses the database and
 * transaction the caller passes in. Tags and c_tags are stored as JSON array text and parsed back
 * by list.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.faq.FaqData;
import app.storage.FaqParser;

import com.helpshift.support.Faq;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stored FAQs, with the user's helpful marks. */
public final class FaqDao {
    public final FaqDatabase dbHelper;

    public FaqDao(FaqDatabase dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Inserts the section's FAQs; runs inside the caller's transaction. */
    public static void storeFaqs(SQLiteDatabase db, String sectionPublishId, JSONArray faqs) throws JSONException {
        for (int i = 0; i < faqs.length(); i++) {
            FaqData data = FaqParser.parseFaq(faqs.getJSONObject(i));
            Faq faq = new Faq(data, null);
            // Each parsed FAQ gets the section's publish id before insertion, and it is stored in
            // the section_id column.
            faq.g = sectionPublishId;
            db.insert("faqs", null, toContentValues(faq));
        }
    }

    /**
     * The row has neither _id nor helpful, so it also fits faq_suggestions
     * (ConversationDao.fromJson). In faqs, helpful then takes its default of 0.
     */
    public static ContentValues toContentValues(Faq faq) {
        ContentValues values = new ContentValues();
        values.put("question_id", faq.l);
        values.put("publish_id", faq.b);
        values.put("section_id", faq.g);
        values.put("title", faq.a);
        values.put("body", faq.h);
        // Only Boolean.TRUE stores 1; false and null both store 0.
        values.put("rtl", Boolean.TRUE.equals(faq.j) ? 1 : 0);
        // Null tags are stored as "[]", so list always finds valid JSON for rows written here.
        values.put("tags", new JSONArray(faq.n == null ? new ArrayList<String>() : faq.n).toString());
        values.put("c_tags", new JSONArray(faq.f()).toString());
        values.put("language", faq.c);
        return values;
    }

    /** All FAQs, or those of one section when its publish id is given. */
    public final synchronized ArrayList<Faq> getFaqs(String sectionPublishId) {
        ArrayList<Faq> faqs = new ArrayList<>();
        // A null section id leaves both where and args null, so the query reads every row.
        // Ordering by _id returns rows in insertion order.
        String where = sectionPublishId == null ? null : "section_id = ?";
        String[] args = sectionPublishId == null ? null : new String[]{sectionPublishId};
        try (Cursor cursor = dbHelper.getReadableDatabase().query("faqs", null, where, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                faqs.add(read(cursor));
            }
        }
        return faqs;
    }

    public final synchronized Faq getFaq(String publishId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query("faqs", null, "publish_id = ?", new String[]{publishId}, null, null, null)) {
            // Only the first row with this publish id is returned, and null when no row matches.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** Keeps the user's mark on the FAQ: 1 helpful, -1 not helpful. */
    public final synchronized void setHelpful(String publishId, int mark) {
        ContentValues values = new ContentValues();
        values.put("helpful", mark);
        // If no row has this publish id, nothing changes and no row is inserted.
        dbHelper.getWritableDatabase().update("faqs", values, "publish_id = ?", new String[]{publishId});
    }

    private static Faq read(Cursor cursor) {
        // A FAQ that was never marked reads back as helpful 0, and rtl becomes true only when the
        // column holds exactly 1.
        return new Faq(text(cursor, "question_id"), text(cursor, "publish_id"), text(cursor, "language"), text(cursor, "section_id"),
                text(cursor, "title"), text(cursor, "body"), cursor.getInt(cursor.getColumnIndexOrThrow("helpful")),
                cursor.getInt(cursor.getColumnIndexOrThrow("rtl")) == 1, list(text(cursor, "tags")), list(text(cursor, "c_tags")));
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static List<String> list(String json) {
        try {
            return FaqParser.strings(new JSONArray(json == null ? "[]" : json));
        } catch (JSONException e) {
            // Malformed JSON gives an empty list, so one bad row does not fail the whole read.
            return new ArrayList<>(Arrays.asList());
        }
    }
}
