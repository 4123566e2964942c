/*
 * Reads FAQ sections from FaqDatabase and builds insert rows from the server's section JSON. Tag
 * filtering uses FaqDao to load each section's FAQs and keeps only the sections whose FAQs pass
 * the filter.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.filter.FaqTagFilter;
import app.helpshift.Choice;

import com.helpshift.support.Section;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The stored FAQ sections. */
public final class SectionDao {
    public final FaqDatabase dbHelper;
    public final FaqDao faqDao;

    public SectionDao(FaqDatabase dbHelper, FaqDao faqDao) {
        this.dbHelper = dbHelper;
        this.faqDao = faqDao;
    }

    /**
     * A missing publish_id or title throws JSONException from getString. A missing id is stored as
     * "" because optString returns that.
     */
    public static ContentValues toContentValues(JSONObject section) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("publish_id", section.getString("publish_id"));
        values.put("section_id", section.optString("id"));
        values.put("title", section.getString("title"));
        return values;
    }

    public final synchronized ArrayList<Section> getAllSections() {
        ArrayList<Section> sections = new ArrayList<>();
        // Ordering by _id returns sections in the order they were inserted.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("sections", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                sections.add(read(cursor));
            }
        }
        return sections;
    }

    /** The sections with at least one FAQ that the tag filter lets through; all of them without a filter. */
    public final ArrayList<Section> getSections(Choice choice) {
        // This method is not synchronized itself. It uses the synchronized getAllSections and then
        // runs one getFaqs query per section.
        ArrayList<Section> sections = getAllSections();
        if (choice == null) {
            return sections;
        }
        ArrayList<Section> kept = new ArrayList<>();
        for (Section section : sections) {
            // A section is dropped when the filter leaves none of its FAQs, so sections that have
            // no FAQs at all are dropped too.
            if (!FaqTagFilter.filterByTags(faqDao.getFaqs(section.a), choice).isEmpty()) {
                kept.add(section);
            }
        }
        return kept;
    }

    public final synchronized Section getSection(String publishId) {
        try (Cursor cursor = dbHelper.getReadableDatabase().query("sections", null, "publish_id = ?", new String[]{publishId}, null, null, null)) {
            // publish_id is UNIQUE, so this finds at most one row, and returns null when none
            // matches.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    private static Section read(Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter.
        return new Section(cursor.getString(cursor.getColumnIndexOrThrow("publish_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("section_id")), cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }
}
