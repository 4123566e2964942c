/*
 * Shows a full-screen splash image, loaded from the app's assets, as a panel window over an
 * activity, and removes it two seconds later. One lazily created instance holds the window
 * manager, the current overlay view and a handler. Because of that shared state, each show call
 * first detaches any overlay still attached from the call before. The screen size is measured at
 * show time and used for both the image view and the window parameters. A separate method changes
 * a window's layout attributes through reflection when a vendor class is present.
 */
package com.mellerel.bcore.platform.internal.common.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SplashV23Manager {

    private static SplashV23Manager instance;
    private Handler mHandler;

    private int mLayoutWidth = 0;
    private int mLayoutHeight = 0;
    // add extView to window manager.
    WindowManager mWm = null;
    RelativeLayout extView = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the fields
     * below persist between splash shows.
     */
    public static SplashV23Manager getInstance() {
        if (instance == null) {
            instance = new SplashV23Manager();
        }
        return instance;
    }

    private SplashV23Manager() {

    }

    public void show(Activity activity, String logo) {
        if (activity == null) {
            return;
        }
        // Removes an overlay from an earlier show whose timer has not yet fired, so two splash
        // views never stack. The parent check skips a view that is already detached.
        if (mWm != null && extView != null && extView.getParent() != null) {
            mWm.removeView(extView);
        }
        mLayoutWidth = LayoutUtils.getScreenWidth(activity);
        mLayoutHeight = LayoutUtils.getScreenHeight(activity);

        mWm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        extView = null;

        // The handler is created once, on the thread of the first show call, and every delayed
        // removal runs on that thread's looper.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        Drawable drawable = null;
        // Try-with-resources closes the asset stream. A missing asset leaves the drawable null, so
        // the method returns without adding any view.
        try (InputStream logoStream = activity.getAssets().open(logo)) {
            drawable = Drawable.createFromResourceStream(activity.getResources(), null,
                    logoStream, logo);
        } catch (IOException e) {
            BCoreLog.d("FileNotFoundException: sdk_logo.png");
        }

        if (drawable == null) {
            BCoreLog.d("showLogo: the splash screen image does not exist");
            return;
        }
        extView = new RelativeLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight));
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        extView.addView(imageView);
        extView.setMinimumWidth(mLayoutWidth);
        WindowManager.LayoutParams params = getLayoutParams();

        try {
            LogUtils.i("show tips");
            mWm.addView(extView, params);
            // Captures this call's window manager and view so the delayed removal targets this
            // overlay even after a later show reassigns the fields. In that case the parent check
            // finds the view already removed.
            final WindowManager shownWm = mWm;
            final RelativeLayout shownView = extView;
            // 2秒后移除闪屏
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownWm != null && shownView != null && shownView.getParent() != null) {
                        shownWm.removeView(shownView);
                    }
                }
            }, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = mLayoutWidth;
        params.height = mLayoutHeight;
        // The panel type places the overlay above the activity's window. Not-focusable and
        // not-touch-modal let the activity keep key input and outside touches, and no-limits lets
        // the window extend past screen decorations.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.CENTER | Gravity.TOP;
        return params;
    }

    public void setWindowLayoutBlockNotch(Window window) {
        if (null != window) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            try {
                // Reflection lets this run on devices without the class. There, the lookup throws,
                // the catch swallows the exception, and the window attributes stay unchanged.
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(attrs);
                Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
                // 清除刘海屏支持标志
                method.invoke(layoutParamsExObj, 65536);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
