package com.helpshift.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The support SDK's shared state: the install lock, the application context, the core objects that
 * install builds, and the two install flags.
 */
public final class l_2 {
    public static final Object installLock = new Object();
    public static Context appContext;
    /** The core services, built by InitTask. */
    public static app.core.ComponentProvider core;
    /** The storage and network component, built by InitTask. */
    public static app.storage.DownloadComponent downloadComponent;
    /** Set once ConfigTask has run, which ends the install. */
    public static final AtomicBoolean installDone = new AtomicBoolean(false);
    /** Set once install has queued ConfigTask. */
    public static final AtomicBoolean installQueued = new AtomicBoolean(false);

    /** True once install has been called with valid credentials. */
    public static boolean isInstallCalled() {
        return installQueued.get();
    }
}
