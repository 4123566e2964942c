/*
 * WindowManager that forwards every call to a base manager. addView is the one exception: it never
 * throws. A BadTokenException is reported to the toast context's listener, if one is set, together
 * with its toast. Any other Throwable from addView is dropped. The remove and update methods are
 * not guarded and pass through any exception from the base.
 */
package com.mellerel.bcore.platform.internal.common.toast;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class WindowManagerWrapper implements WindowManager {

    private static final String TAG = "WindowManagerWrapper";

    /**
     * The real window manager, obtained from the wrapped context's base.
     */
    private final WindowManager base;

    public final SafeToastContext toastContext;

    WindowManagerWrapper(SafeToastContext toastContext, WindowManager base) {
        this.toastContext = toastContext;
        this.base = base;
    }

    @Override
    public void addView(View view, final ViewGroup.LayoutParams params) {
        try {
            base.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            e.getMessage();
            // The listener is optional. Without one, the failed addView is silently ignored and
            // the toast simply does not appear.
            if (toastContext.badTokenListener != null) {
                toastContext.badTokenListener.onBadTokenCaught(toastContext.toast);
            }
        } catch (Throwable ignored) {
            // ignored
        }
    }

    @Override
    public Display getDefaultDisplay() {
        return base.getDefaultDisplay();
    }

    @Override
    public void removeView(View view) {
        base.removeView(view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        base.updateViewLayout(view, params);
    }

    @Override
    public void removeViewImmediate(View view) {
        base.removeViewImmediate(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        base.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    // abstract in the platform classes that the build compiles against, though hidden from apps
    public Region getCurrentImeTouchRegion() {
        return base.getCurrentImeTouchRegion();
    }
}
