/*
 * Shows a slideshow of splash logos loaded from assets, one every two seconds, by reposting itself
 * on the activity's handler. It shares count, contentView and mHandler with SplashActivity. The
 * activity finishes when a numbered logo is missing or any other error occurs.
 */
package com.mellerel.bcore.platform.internal.common.splash;

import android.graphics.drawable.Drawable;

import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;

class SplashLogoRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashLogoRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        String sdk_logo = "";
        try {
            // Count 0 loads sdk_logo.png and count N loads sdk_logoN.png. With sdk_logo.png and
            // sdk_logo1.png present, the run shows both and then finishes when sdk_logo2.png fails
            // to open.
            if (activity.count != 0) {
                sdk_logo = "sdk_logo" + activity.count + ".png";
            } else {
                sdk_logo = "sdk_logo.png";
            }
            InputStream open = activity.getAssets().open(sdk_logo);
            Drawable drawable = Drawable.createFromResourceStream(activity.getResources(), null, open, sdk_logo);
            open.close();
            activity.contentView.setImageDrawable(drawable);
            activity.count++;
            activity.mHandler.postDelayed(this, 2000L);
        } catch (IOException e) {
            BCoreLog.d("FileNotFoundException: sdk_logo.png");
            e.printStackTrace();
            // Missing first logo: skip straight to the numbered ones
            if ("sdk_logo.png".equals(sdk_logo)) {
                activity.count++;
                activity.mHandler.postDelayed(this, 0L);
            } else activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }
}
