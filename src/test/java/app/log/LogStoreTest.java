/*
 * Checks that the log store holds at most 100 rows after 105 lines are added. LogCleaner then
 * empties it and sets the last error report time more than a day back.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import app.core.SupportFixture;
import app.helpshift.LogCleaner;

import com.helpshift.util.i_2;

import logs.LogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {
    private long rows(LogStore store) {
        return DatabaseUtils.queryNumEntries(store.helper.getReadableDatabase(), "LOG_MESSAGES");
    }

    @Test
    public void storeKeepsTheLast100LinesAndTheCleanerClearsThem() throws Exception {
        // Only the install's side effects are needed, so the server is stopped at once.
        SupportFixture.install().stop();
        LogStore store = i_2.logger.logStore;
        // Clears lines logged during install so the count starts from zero.
        store.helper.getWritableDatabase().delete("LOG_MESSAGES", null, null);
        for (int i = 0; i < 105; i++) {
            store.addLog(new LogMessage(String.valueOf(i), "2", "line " + i, "", "[]", "7.11.0"));
        }
        // 105 lines added, 100 kept: the store drops the surplus.
        assertEquals(100, rows(store));
        LogCleaner cleaner = new LogCleaner(SupportFixture.store());
        cleaner.e(null);
        assertEquals(0, rows(store));
        cleaner.g(null);
        long last = SupportFixture.store().supportPreferences.preferences.getLong("lastErrorReportedTime", 0);
        // 86400000 ms is one day, so g must leave the stored time more than a day old.
        assertTrue(System.currentTimeMillis() - last > 86400000L);
    }
}
