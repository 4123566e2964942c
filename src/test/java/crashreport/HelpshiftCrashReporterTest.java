/*
 * Checks that the crash reporter writes an SDK crash, together with the app's id, to the log store
 * and still hands every crash to the previous handler. Two crashes go in: one whose only stack
 * frame lies in the SDK's package, and one with this test's own stack. Both are handed on, but
 * only the first is logged.
 */
package crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.core.SupportFixture;
import app.ui.util.AppUtils2;

import com.helpshift.util.i_2;

import java.util.ArrayList;
import java.util.List;

import logs.LogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftCrashReporterTest {
    @Test
    public void sdkCrashIsLoggedWithItsContextAndPassedOn() throws Exception {
        SupportFixture.install().stop();
        i_2.logger.errorReportingEnabled = false;
        List<Throwable> passedOn = new ArrayList<>();
        // The lambda plays the previously installed handler and collects what the reporter hands
        // on.
        HelpshiftCrashReporter reporter = new HelpshiftCrashReporter(RuntimeEnvironment.getApplication(), (thread, e) -> passedOn.add(e));
        RuntimeException sdkCrash = new RuntimeException("boom");
        // This single frame is what places the crash in the SDK; the game crash keeps the test's
        // own stack trace.
        sdkCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.helpshift.util.i_2", "requireInstalled", "i_2.java", 1)});
        RuntimeException gameCrash = new RuntimeException("game");
        reporter.uncaughtException(Thread.currentThread(), sdkCrash);
        reporter.uncaughtException(Thread.currentThread(), gameCrash);
        assertEquals(2, passedOn.size());
        List<LogMessage> lines;
        // Only rows whose message starts with UNCAUGHT count. Try-with-resources closes the
        // cursor.
        try (Cursor cursor = i_2.logger.logStore.helper.getReadableDatabase().rawQuery("SELECT * FROM LOG_MESSAGES WHERE MESSAGE LIKE 'UNCAUGHT%'", null)) {
            lines = AppUtils2.readLogs(cursor);
        }
        // One row: the game crash was handed on but not logged.
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).extras.contains("\"appId\":\"com.example.game.partner\""));
        assertTrue(lines.get(0).stackTrace.contains("boom"));
    }
}
