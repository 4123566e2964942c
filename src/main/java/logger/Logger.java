/*
 * Formats each message, prints it to the system log, stores it with its report entries as JSON
 * text and, for ERROR and above, hands sendReport to the executor, each step gated by its own
 * level or flag. sendReport runs on that executor. It allows one attempt a day through a shared
 * preference, reads every stored line under LogStore.LOCK and posts them with the active user's
 * info.
 */
package logger;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.helpshift.LogCleaner;
import app.helpshift.SupportStore;
import app.log.LogStore;
import app.network.SubmitRequest;
import app.support.ReportEntry;
import app.ui.util.AppUtils2;
import logs.LogMessage;

import com.helpshift.util.l_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The SDK's logger. Lines at logLevel or above go to the system log while logging is enabled; lines
 * at reportingLogLevel or above are kept in the log store (the last 100). An error, while error
 * reporting is on, sends the kept lines to the server ("/events/crash-log/"), at most once a day.
 */
public final class Logger {
    public static final int DEBUG = 2;
    public static final int WARN = 4;
    public static final int ERROR = 8;
    public static final int FATAL = 16;

    public final Context context;
    public final LogStore logStore;
    public int logLevel = WARN;
    /**
     * 1 is below DEBUG (2), so by default every call at DEBUG or above is stored.
     */
    public int reportingLogLevel = 1;
    public long timeoutMillis;
    public boolean loggingEnabled;
    public boolean errorReportingEnabled;
    public ThreadPoolExecutor executor;

    public Logger(Context context) {
        this.context = context;
        this.logStore = new LogStore(context);
    }

    public final void log(int level, String message, Throwable throwable, ReportEntry[] entries) {
        String trace = throwable == null ? "" : Log.getStackTraceString(throwable);
        if (loggingEnabled && level >= logLevel) {
            // Maps SDK levels to Android priorities: FATAL (16) and ERROR (8) print as Log.ERROR,
            // WARN (4) as Log.WARN, and anything lower as Log.DEBUG.
            Log.println(level >= ERROR ? Log.ERROR : level >= WARN ? Log.WARN : Log.DEBUG, "Helpshift", message + (throwable == null ? "" : "\n" + trace));
        }
        if (level >= reportingLogLevel) {
            JSONArray extras = new JSONArray();
            // A null array counts as empty and null elements are skipped, so extras is "[]" when
            // there is nothing to add.
            for (ReportEntry entry : entries == null ? new ReportEntry[0] : entries) {
                if (entry != null) {
                    extras.put(entry.toJson());
                }
            }
            logStore.addLog(new LogMessage(String.valueOf(System.currentTimeMillis()), String.valueOf(level), message, trace, extras.toString(), "7.11.0"));
        }
        // The field is read once, so the null check, the shutdown check and execute all use the
        // same executor.
        ThreadPoolExecutor reporter = executor;
        if (level >= ERROR && errorReportingEnabled && reporter != null && !reporter.isShutdown()) {
            reporter.execute(this::sendReport);
        }
    }

    /** Sends the kept log lines, unless a report went out in the last day. */
    final void sendReport() {
        SupportStore store = SupportStore.get(context);
        long last = store.supportPreferences.preferences.getLong("lastErrorReportedTime", 0L);
        long now = System.currentTimeMillis();
        // The default of 0 lets the first report through; one reported at time T blocks a call at
        // T+23h, since 82800000 is below 86400000 (24 h).
        if (now - last < 86400000L || l_2.core == null) {
            return;
        }
        // The time is saved before sending, so a send that fails still blocks another attempt for
        // a day.
        store.supportPreferences.preferences.edit().putLong("lastErrorReportedTime", now).apply();
        LogCleaner cleaner = new LogCleaner(store);
        try {
            JSONArray lines = new JSONArray();
            // The lock is held while the query runs and its rows become JSON, and
            // try-with-resources closes the cursor before the lock is released.
            synchronized (LogStore.LOCK) {
                try (Cursor cursor = logStore.helper.getReadableDatabase().rawQuery("SELECT * FROM LOG_MESSAGES", null)) {
                    for (LogMessage line : AppUtils2.readLogs(cursor)) {
                        lines.put(new JSONObject().put("ts", line.timestamp).put("level", line.level).put("msg", line.message)
                                .put("trace", line.stackTrace).put("extras", line.extras).put("v", line.sdkVersion));
                    }
                }
            }
            // The user info is copied into a new map before "logs" is added to it.
            HashMap<String, String> params = new HashMap<>(AppUtils2.buildUserInfoMap(l_2.core.userManager.getActiveUser()));
            params.put("logs", lines.toString());
            SubmitRequest.send(l_2.core.platform, l_2.downloadComponent, "/events/crash-log/", params);
            cleaner.e(null);
        } catch (Exception e) {
            // Any exception, from building the JSON or from sending, ends here; the day's
            // timestamp stays saved.
            cleaner.g(null);
        }
    }
}
