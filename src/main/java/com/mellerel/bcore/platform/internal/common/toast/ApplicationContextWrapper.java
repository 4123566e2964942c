/*
 * Context that gives back a fresh WindowManagerWrapper for the window service and passes every
 * other service request to the base context.
 */
package com.mellerel.bcore.platform.internal.common.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

final class ApplicationContextWrapper extends ContextWrapper {

    /**
     * Handed to each WindowManagerWrapper, which reads its listener and toast when a bad token is
     * caught.
     */
    public final SafeToastContext toastContext;

    ApplicationContextWrapper(SafeToastContext toastContext, Context base) {
        super(base);
        this.toastContext = toastContext;
    }

    @Override
    public Object getSystemService(String name) {
        // wrap the window manager so a bad token on addView is caught
        if (Context.WINDOW_SERVICE.equals(name))
            return new WindowManagerWrapper(toastContext, (WindowManager) getBaseContext().getSystemService(name));
        else
            return super.getSystemService(name);
    }
}
