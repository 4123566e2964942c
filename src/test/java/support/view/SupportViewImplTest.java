/*
 * Opens the support database helper with two configs and checks that each creates the tables and
 * columns its callers write. Config 1 gives a database with the user and legacy profile tables.
 * Config 0 gives one with the URL metadata table, whose rows can be updated and read back by url.
 */
package support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportViewImplTest {

    /**
     * Pairs are column name, then value, and every value is stored as its String form. A
     * non-String name throws ClassCastException, and an odd count throws on the last name.
     */
    static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** The tables and columns that UserDatabase, CompatDelegate and AppUtils2 read and write. */
    @Test
    public void eachKindOpensTheTablesItsCallersUse() {
        SQLiteDatabase users = new SupportViewImpl(RuntimeEnvironment.getApplication(), new SupportConfigImpl(1))
                .getWritableDatabase();
        // insert returns the new row id, or -1 when the table or a column is missing, so a result
        // above 0 shows that the schema has every column named.
        assertTrue(users.insert("user_table", null, row("identifier", "u1", "name", "", "email", "a@b.c",
                "deviceid", "d", "auth_token", "", "active", 1, "anonymous", 0, "issue_exists", 0,
                "push_token_synced", 0, "initial_state_synced", 2)) > 0);
        assertTrue(users.insert("legacy_profile_table", null, row("identifier", "u1", "name", "n",
                "email", "e", "serverid", "s", "migration_state", 1)) > 0);

        SQLiteDatabase urls = new SupportViewImpl(RuntimeEnvironment.getApplication(), new SupportConfigImpl(0))
                .getWritableDatabase();
        urls.insert("hs_url_metadata_table", null, row("url", "/faqs/", "etag", "e1", "last_fetch_ts", 5,
                "is_last_fetch_success", 1));
        // update returns the number of rows changed; 1 shows that the row inserted above matches
        // by url.
        assertEquals(1, urls.update("hs_url_metadata_table", row("etag", "e2"), "url = ?", new String[] {"/faqs/"}));
        try (Cursor c = urls.query("hs_url_metadata_table", null, "url = ? ", new String[] {"/faqs/"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("e2", c.getString(c.getColumnIndex("etag")));
        }
    }
}
