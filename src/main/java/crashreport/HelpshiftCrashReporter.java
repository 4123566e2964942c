/*
 * Acts as an uncaught-exception handler. For Helpshift-related traces it gathers key-value report
 * entries named appId, nt, funnel, actconvid and thread into one list and logs them as fatal.
 * Then, for every exception, it delegates to the stored handler. Collection runs inside one try
 * block, so a failure midway keeps the entries already added and still logs and delegates.
 */
package crashreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.app.i0_2;

import app.conversation.model.Conversation;
import app.flow.FlowArguments;
import app.funnel.FunnelState;
import app.storage.FunnelEncoder;
import app.support.ReportEntry;
import app.support.TypefaceUtils;

import com.helpshift.util.b_2;
import com.helpshift.util.i_2;
import com.helpshift.util.l_2;

import java.util.ArrayList;

/**
 * Logs uncaught exceptions whose stack trace mentions Helpshift code, together with some
 * context, then hands every exception on to the previous handler.
 */
public final class HelpshiftCrashReporter implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        String stacktrace = throwable != null ? Log.getStackTraceString(throwable) : null;

        // A null throwable gives a null trace and goes straight to delegation.
        if (stacktrace != null && stacktrace.contains("com.helpshift")) {
            Context context = this.context;
            String threadInfo = "Unknown";

            ArrayList<ReportEntry> extraInfo = new ArrayList<ReportEntry>();
            try {
                {
                    String appId = context.getPackageName();
                    extraInfo.add(TypefaceUtils.createKeyValueEntry("appId", appId));
                }

                String networkType;
                try {
                    // The string is the connectivity service name, and any failure here only sets
                    // nt to Unknown without stopping the report.
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // No active network also reports Unknown.
                    networkType = info != null ? info.getTypeName() : "Unknown";
                } catch (Exception networkException) {
                    i_2.logError("Exception while getting system connectivity service", networkException);
                    networkType = "Unknown";
                }
                extraInfo.add(TypefaceUtils.createKeyValueEntry("nt", networkType));

                String actions = "";
                {
                    // When this static is null, the funnel is sent as an empty string and
                    // actconvid stays empty, so it is skipped below.
                    FlowArguments flowArguments = i0_2.l;
                    if (flowArguments != null) {
                        FunnelState funnelState = l_2.core.funnel;
                        ArrayList entries;
                        // The entries are copied under the funnel state's lock, so the encoder
                        // works on a snapshot that concurrent writers cannot change.
                        synchronized (funnelState) {
                            entries = new ArrayList();
                            ArrayList storedEntries = funnelState.entries;
                            if (storedEntries != null) {
                                entries.addAll(storedEntries);
                            }
                        }

                        l_2.downloadComponent.t.getClass();
                        {
                            final String encoded = FunnelEncoder.encode(entries);
                            // A null encoding leaves out the funnel entry entirely.
                            if (encoded != null) {
                                extraInfo.add(TypefaceUtils.createKeyValueEntry("funnel", encoded));
                            }
                        }

                        Conversation conversation = l_2.core.getChatSession().o();
                        String title = conversation != null ? conversation.title : null;
                        actions = title;
                    } else {
                        extraInfo.add(TypefaceUtils.createKeyValueEntry("funnel", ""));
                    }
                }

                // Only a non-blank conversation title is reported as actconvid.
                if (!b_2.isBlank(actions)) {
                    extraInfo.add(TypefaceUtils.createKeyValueEntry("actconvid", actions));
                }

                // Without a thread, the entry reads Unknown.
                String threadName = thread != null ? thread.toString() : threadInfo;
                extraInfo.add(TypefaceUtils.createKeyValueEntry("thread", threadName));
            } catch (Exception e) {
                // Any failure while collecting lands here, such as a null context at the appId
                // step, and entries added before it are kept.
                i_2.logError("Error creating error report", e);
            }

            // The trace is logged even if collection added nothing, with the entries passed as an
            // array.
            i_2.logFatal("UNCAUGHT EXCEPTION ", throwable, extraInfo.toArray(new ReportEntry[0]));
        }

        // Delegation runs for every exception, logged or not, and a null previous handler ends
        // handling here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public HelpshiftCrashReporter(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;
}
