/*
 * Finishes setup after InitTask. It builds the logger from the config map and the app's debuggable
 * flag, turns error reporting and the crash handler on or off, and logs an install summary. It
 * then passes the application and config to m1_2.d and finally sets l_2.installDone.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.m1_2;

import com.helpshift.CoreInternal;

import crashreport.HelpshiftCrashReporter;
import logger.Logger;
import logger.RejectedTaskHandler;
import app.support.TypefaceUtils;
import text.StringBuilders;
import app.ui.util.AppUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Must run after InitTask, because it dereferences l_2.downloadComponent and l_2.core. Setting l_2.installDone at the end turns
 * both tasks into no-ops afterwards.
 */
public final class ConfigTask implements Runnable {
    public final Application application;
    public final Map config;
    public final String domain;

    @Override
    public final void run() {
        if (!com.helpshift.util.l_2.installDone.get()) {
            Context applicationContext = this.application.getApplicationContext();
            Map map = this.config;
            Object enableLoggingValue = map.get("enableLogging");
            // A missing or non-Boolean enableLogging value counts as false; the same rule applies
            // to disableErrorReporting.
            boolean enableLogging = enableLoggingValue instanceof Boolean ? (Boolean) enableLoggingValue : false;
            Object disableErrorReportingValue = map.get("disableErrorReporting");
            boolean disableErrorReporting = disableErrorReportingValue instanceof Boolean ? (Boolean) disableErrorReportingValue : false;
            // Read from the network config of the download component that InitTask built.
            float timeoutSeconds = com.helpshift.util.l_2.downloadComponent.getNetworkConfig().getTimeoutSeconds();
            // Level 4 for non-debuggable builds and 2 for debuggable ones.
            int logLevel = (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? 4 : 2;
            // Defaults to 1 when the store holds no value.
            int reportingLogLevel = com.helpshift.util.l_2.core.config.store.getInt("logLevelForReporting", 1);
            Logger logger = new Logger(applicationContext);
            // The logger is published in a static field before it is configured below.
            com.helpshift.util.i_2.logger = logger;
            logger.logLevel = logLevel;
            logger.reportingLogLevel = reportingLogLevel;
            TypefaceUtils.hostInstance = new i0_2();
            // The seconds are scaled before truncation. For example, 2.5 s becomes 2500 ms.
            logger.timeoutMillis = (long) (timeoutSeconds * 1000);
            boolean errorReportingEnabled = !disableErrorReporting;
            logger.loggingEnabled = enableLogging;
            // The executor is created or shut down only when the enabled state changes; an
            // unchanged state leaves it as it is.
            if (logger.errorReportingEnabled != errorReportingEnabled) {
                logger.errorReportingEnabled = errorReportingEnabled;
                if (errorReportingEnabled) {
                    // One worker thread with an unbounded queue; rejected tasks go to
                    // RejectedTaskHandler.
                    logger.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new RejectedTaskHandler());
                } else {
                    ThreadPoolExecutor threadPoolExecutor = logger.executor;
                    if (threadPoolExecutor != null) {
                        threadPoolExecutor.shutdown();
                    }
                }
            }
            // Copies the same flag into AppUtils2 for code that reads it there.
            AppUtils2.errorReportingEnabled = errorReportingEnabled;
            if (!disableErrorReporting) {
                // The current default handler is passed to the crash reporter before it is replaced.
                HelpshiftCrashReporter crashReporter = new HelpshiftCrashReporter(applicationContext, Thread.getDefaultUncaughtExceptionHandler());
                Thread.setDefaultUncaughtExceptionHandler(crashReporter);
            }
            // Builds a summary of flavor, domain, config, package id, SDK and OS versions and
            // device, logged at debug level.
            StringBuilder sb = StringBuilders.of("Helpshift install :\n Flavor : ");
            sb.append(CoreInternal.a.getClass().getSimpleName());
            sb.append("\n Domain : ");
            sb.append(this.domain);
            sb.append("\n Config : ");
            sb.append(this.config.toString());
            sb.append("\n Package Id : ");
            sb.append(this.application.getPackageName());
            sb.append("\n SDK version : ");
            sb.append("7.11.0");
            sb.append("\n OS version : ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append("\n Device : ");
            sb.append(Build.DEVICE);
            com.helpshift.util.i_2.logDebug(sb.toString(), null, null);

            m1_2.d(this.application, this.config);

            // compareAndSet only flips false to true, so this run never clears the flag.
            com.helpshift.util.l_2.installDone.compareAndSet(false, true);
        }
    }

    /**
     * Only the application, the config and inputDomain are kept; the installer passes the domain
     * here as it was given, before trimming.
     */
    public ConfigTask(Application application, HashMap config, String inputDomain, String apiKey, String domain, String appId) {
        this.application = application;
        this.config = config;
        this.domain = inputDomain;
    }
}
