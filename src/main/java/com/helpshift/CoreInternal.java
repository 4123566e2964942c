package com.helpshift;

import androidx.recyclerview.widget.m1_2;

import app.config.DefaultPosition;
import app.core.ForegroundTask;
import app.core.LifecycleTask;

import com.helpshift.util.l_2;

/** The SDK's entry: the flavour the game initialised (a), and the game's foreground and background reports. */
public final class CoreInternal {
    public static m1_2 a;

    public static void init(m1_2 flavor) {
        a = flavor;
    }

    public static void onAppForeground() {
        if (l_2.isInstallCalled()) {
            DefaultPosition.executor.e(new ForegroundTask());
        }
    }

    public static void onAppBackground() {
        if (l_2.isInstallCalled()) {
            DefaultPosition.executor.e(new LifecycleTask(0));
        }
    }
}
