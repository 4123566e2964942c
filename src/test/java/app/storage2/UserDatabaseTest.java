/*
 * Exercises the user database singleton under Robolectric in three cases. It stores and then
 * updates a logged-in user, it validates a login name and email, and it reads back a redaction row
 * whose stored state index is out of range. Each test clears the static singleton before calling
 * getInstance, so no cached instance is carried over from an earlier test.
 */
package app.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import app.conversation.match.IssueManager;

import redaction.RedactionEntry;
import redaction.RedactionState;

import user.InitialSyncState;
import user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    private UserDatabase users;

    @Before
    public void start() {
        // Without this reset, getInstance would return the instance built by a previous test.
        UserDatabase.instance = null;
        users = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInUserIsStoredAsTheActiveOneAndUpdated() {
        IssueManager login = new IssueManager("Alice", "alice@example.com");
        // The user takes its email from handler and its name from store, and the boolean after the
        // device id marks it active, so the query for active = 1 finds it.
        User stored = users.insertUser(new User(null, "alice", (String) login.handler, (String) login.store, "device-1", true, false, false, "token", false, InitialSyncState.NOT_STARTED), true);
        User active = users.queryUser("active = ?", new String[]{"1"}, true);
        assertEquals(stored.id, active.id);
        assertEquals("Alice|alice@example.com", active.name + "|" + active.email);
        // Passing false in that same position makes the active query below return null. Looking
        // the user up by identifier still finds the row, now with the new sync state.
        users.updateUser(new User(active.id, "alice", active.email, active.name, "device-1", false, false, true, "token", true, InitialSyncState.COMPLETED), true);
        assertNull(users.queryUser("active = ?", new String[]{"1"}, true));
        assertEquals(InitialSyncState.COMPLETED, users.queryUser("identifier = ?", new String[]{"alice"}, true).initialStateSynced);
    }

    @Test
    public void loginNamesAndEmailsAreChecked() {
        assertEquals("Ann", new IssueManager("Ann", "ann@example.com").store);
        // A leading space in the name, an email that is not an address, or a 751-character name
        // with an empty email each leave store null.
        assertNull(new IssueManager(" Ann", "ann@example.com").store);
        assertNull(new IssueManager("Ann", "not an email").store);
        assertNull(new IssueManager("x".repeat(751), "").store);
    }

    @Test
    public void redactionStoredPastTheKnownStatesReadsAsTheFirst() {
        ContentValues values = new ContentValues();
        values.put("user_local_id", 1);
        // values().length is one past the last ordinal, so the stored state matches no known
        // state.
        values.put("redaction_state", RedactionState.values().length);
        values.put("redaction_type", 2);
        users.database.getWritableDatabase().insert("redaction_info_table", null, values);
        try (Cursor cursor = users.database.getReadableDatabase().query("redaction_info_table", null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            RedactionEntry entry = UserDatabase.readRedaction(cursor);
            // An out-of-range state index reads back as NONE.
            assertEquals(RedactionState.NONE, entry.state);
            // The stored type 2 reads back as 1, so readRedaction does not return the type column
            // unchanged.
            assertEquals(1, entry.type);
        }
    }
}
