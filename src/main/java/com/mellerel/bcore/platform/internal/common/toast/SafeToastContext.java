package com.mellerel.bcore.platform.internal.common.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

/**
 * The context of a ToastCompat's view: its application context hands out a window manager that
 * catches the bad-token error a toast can meet when its window is gone, instead of crashing.
 */
final class SafeToastContext extends ContextWrapper {

    interface BadTokenListener {
        void onBadTokenCaught(Toast toast);
    }

    final Toast toast;
    BadTokenListener badTokenListener;

    SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ApplicationContextWrapper(this, getBaseContext().getApplicationContext());
    }
}
