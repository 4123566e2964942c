package com.mellerel.bcore.platform.internal.common.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

/**
 * Full-screen splash over the game: shows sdk_logo.png, then sdk_logo1.png, sdk_logo2.png and so
 * on, two seconds each, and closes after the last one (SplashLogoRunnable).
 */
public class SplashActivity extends Activity {
    int count;
    ImageView contentView;
    Handler mHandler;

    public static void showClass(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        contentView = new ImageView(this);
        contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(contentView);
        mHandler = new Handler();
        mHandler.post(new SplashLogoRunnable(this));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
