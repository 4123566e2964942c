/*
 * Performs the first part of install. It compares the stored credential hash and library version
 * with the new credentials and deletes the SDK's databases when they differ, then stores the new
 * hash. It then creates the shared context, download component and component provider, and
 * registers a lifecycle tracker and a review listener with StartupManager.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.z_2;

import com.helpshift.util.q_2;

import database.DatabaseNames;
import review.ReviewLifecycleListener;
import startup.AutoLifecycleTracker;
import startup.ManualLifecycleTracker;
import app.startup.StartupManager;
import app.storage.DownloadComponent;
import app.ui.util.AppUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Does nothing once l_2.installDone is set. ConfigTask sets l_2.installDone at its end, so only the first full install
 * does this work.
 */
public final class InitTask implements Runnable {
    public final Application application;
    public final String apiKey;
    public final String domain;
    public final String appId;
    public final Map config;

    @Override
    public final void run() {
        if (!com.helpshift.util.l_2.installDone.get()) {
            Application application = this.application;
            String apiKey = this.apiKey;
            String domain = this.domain;
            String appId = this.appId;
            Map config = this.config;
            Map<String, String> dbNames = DatabaseNames.names;
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = application.getSharedPreferences("HSJsonData", 0);
            // Any exception in the check, the deletion or the write is swallowed, so the setup
            // below still runs.
            try {
                String libraryVersion = sharedPreferences.getString("libraryVersion", "");
                String storedCredsHash = sharedPreferences.getString("installCredsHash", "");
                // The value q_2.c computes from the three credentials is compared with the stored
                // hash.
                String credsHash = q_2.c(apiKey, domain, appId);
                boolean credsUnchanged = false;
                // A blank stored library version skips the whole deletion check.
                if (!AppUtils2.isBlank(libraryVersion)) {
                    boolean isBlank = AppUtils2.isBlank(storedCredsHash);
                    boolean clearDatabases = true;
                    // Cases: no stored hash and a domain ending in .com keeps the databases; a
                    // stored hash equal to the new one keeps them and skips the rewrite; anything
                    // else, such as a stored hash for other credentials, deletes them.
                    if (isBlank && domain.endsWith(".com")) {
                        clearDatabases = false;
                    } else if (!isBlank && credsHash.equals(storedCredsHash)) {
                        clearDatabases = false;
                        credsUnchanged = true;
                    }
                    if (clearDatabases) {
                        // The path of a dummy database name is used only to find the databases
                        // directory.
                        File databasePath = application.getDatabasePath("dummy");
                        File parentFile = databasePath == null ? null : databasePath.getParentFile();
                        for (String dbName : dbNames.values()) {
                            application.deleteDatabase(dbName);
                            if (parentFile != null && parentFile.isDirectory()) {
                                File[] listFiles = parentFile.listFiles();
                                if (listFiles != null) {
                                    // Files whose names start with the database name are deleted
                                    // as well, which also catches companion files such as SQLite
                                    // journals.
                                    for (File file : listFiles) {
                                        if (file.getName() != null && file.getName().startsWith(dbName)) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The stored hash already matches these credentials.
                if (!credsUnchanged) {
                    // commit writes synchronously, so the new hash and the SDK's version are
                    // stored before the rest of the init runs.
                    sharedPreferences.edit().putString("installCredsHash", credsHash).putString("libraryVersion", "7.11.0").commit();
                }
            } catch (Exception e) {
            }
            Context applicationContext = application.getApplicationContext();
            // The first context stored is kept. l_2.downloadComponent and l_2.core are each built only while null, so
            // a later run keeps the first credentials.
            synchronized (com.helpshift.util.l_2.installLock) {
                if (com.helpshift.util.l_2.appContext == null) {
                    com.helpshift.util.l_2.appContext = applicationContext;
                }
            }
            if (com.helpshift.util.l_2.downloadComponent == null) {
                com.helpshift.util.l_2.downloadComponent = new DownloadComponent(com.helpshift.util.l_2.appContext, apiKey, domain, appId);
            }
            if (com.helpshift.util.l_2.core == null) {
                com.helpshift.util.l_2.core = new ComponentProvider(com.helpshift.util.l_2.downloadComponent);
            }
            // A null config or an absent key means automatic tracking; when the key is present,
            // its value is cast to Boolean.
            boolean manualLifecycleTracking = (config == null || !config.containsKey("manualLifecycleTracking")) ? false : ((Boolean) config.get("manualLifecycleTracking")).booleanValue();
            ReviewLifecycleListener reviewLifecycle = new ReviewLifecycleListener();
            StartupManager startupManager = StartupManager.INSTANCE;
            synchronized (startupManager) {
                // Only the first run installs a tracker, and the manager is stored in the
                // tracker's b field.
                if (startupManager.callback == null) {
                    z_2 lifecycleCallback;
                    if (manualLifecycleTracking) {
                        lifecycleCallback = new ManualLifecycleTracker(application);
                    } else {
                        lifecycleCallback = new AutoLifecycleTracker(application);
                    }
                    startupManager.callback = lifecycleCallback;
                    lifecycleCallback.b = startupManager;
                }
            }
            synchronized (StartupManager.LOCK) {
                // A new review listener is added under StartupManager.LOCK on every run that
                // reaches this point.
                startupManager.items.add(reviewLifecycle);
            }
        }
    }

    public InitTask(Application application, String apiKey, String domain, String platform, HashMap config) {
        this.application = application;
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = platform;
        this.config = config;
    }
}
