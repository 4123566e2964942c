/*
 * Validates the install inputs, builds the config map, runs InitTask on the executor's handler and
 * waits for it, then queues ConfigTask and sets l_2.installQueued. Defaults are put first and
 * extra config entries with non-null values override them, so a null extra value keeps the
 * default. A missing init or invalid credentials throw before any task is queued.
 */
package app.core;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.helpshift.CoreInternal;

import app.config.DefaultPosition;
import init.InitException;
import install.InstallException;
import logger.BlockingRunnable;
import app.ui.util.AppUtils2;

import java.util.HashMap;
import java.util.Map;

public final class Installer {
    public static void install(
            final Application application,
            final String inputApiKey,
            final String inputDomainName,
            final String inputAppId,
            final InstallOptions installOptions
    ) throws InstallException {

        /**
         * Create a config map with the default values. These values will get overridden by
         * the extra config passed in the install options (if any).
         */
        final HashMap<String, Object> finalConfig = new HashMap<>();
        final Map<String, Object> defaultConfig = new HashMap<>();
        defaultConfig.put("enableInAppNotification", installOptions.enableInAppNotification);
        // An icon of 0 leaves the key out entirely.
        if (installOptions.notificationIcon != 0) {
            defaultConfig.put("notificationIcon", installOptions.notificationIcon);
        }
        defaultConfig.put("enableDefaultFallbackLanguage", true);
        defaultConfig.put("enableLogging", installOptions.enableLogging);
        defaultConfig.put("disableErrorReporting", false);
        defaultConfig.put("font", null);
        defaultConfig.put("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        defaultConfig.put("enableInboxPolling", true);
        // Entries with null values are skipped, so they cannot clear a default.
        if (installOptions.extraConfig != null) {
            for (String key : installOptions.extraConfig.keySet()) {
                if (installOptions.extraConfig.get(key) != null) {
                    defaultConfig.put(key, installOptions.extraConfig.get(key));
                }
            }
        }
        // sdkType defaults to android only when the extra config did not set it.
        if (!defaultConfig.containsKey("sdkType")) {
            defaultConfig.put("sdkType", "android");
        }
        // Put after the merge, so this key is always null in the final map, whatever the extra
        // config held.
        defaultConfig.put("supportNotificationChannelId", null);
        finalConfig.putAll(defaultConfig);

        // CoreInternal.a must have been set by an earlier init call.
        if (CoreInternal.a == null) {
            throw new InitException("com.helpshift.Core.init() method not called with valid arguments");
        } else {
            // Check if the api key, domain and app id have valid values. If not throw an exception.
            String apiKey = !com.helpshift.util.b_2.isBlank(inputApiKey) ? inputApiKey.trim() : inputApiKey;
            String domain = !com.helpshift.util.b_2.isBlank(inputDomainName) ? inputDomainName.trim() : inputDomainName;
            String appId = !com.helpshift.util.b_2.isBlank(inputAppId) ? inputAppId.trim() : inputAppId;

            if (com.helpshift.util.b_2.isBlank(apiKey)) {
                throw new InstallException("The api key used in the Core.install(application, apiKey, domain, appId) is not valid!");
            }
            if (AppUtils2.isBlank(domain)) {
                throw new InstallException("The domain name used in the Core.install(application, apiKey, domain, appId) is not valid!");
            }
            if (!com.helpshift.util.i_2.isValidAppId(appId)) {
                throw new InstallException("The app id used in the Core.install(application, apiKey, domain, appId) is not valid!");
            }
            // Perform the init sequence.
            final InitTask installTask = new InitTask(application, apiKey, domain, appId, finalConfig);

            androidx.appcompat.app.d_2 executor = DefaultPosition.executor;
            BlockingRunnable blockingTask = new BlockingRunnable(installTask);
            // Holding executor.a while waiting makes InitTask finish before ConfigTask is queued.
            // ConfigTask reads l_2.downloadComponent and l_2.core, which InitTask creates.
            synchronized (executor.a) {
                ((Handler) executor.c).post(blockingTask);
                blockingTask.awaitCompletion();
            }

            // Runnable for config related initialization.
            executor.e(new ConfigTask(application, finalConfig, inputDomainName, apiKey, domain, appId));
            // Set once ConfigTask has been queued, not after it has run.
            com.helpshift.util.l_2.installQueued.compareAndSet(false, true);
        }
    }
}
