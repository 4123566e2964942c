/*
 * Picks a full-screen splash image to match the screen shape and shows it when an activity starts,
 * in one of several display styles. showLogo gets a style code from getSplashModel, which reads it
 * from a bundled JSON config the first time and then keeps it in preferences. Depending on the
 * code, it lays an ImageView over the activity, shows the image as a full-screen toast through
 * showToast, or opens SplashActivity. Each path that loads an image starts with calLogo's computed
 * asset name, and most fall back to the caller's logo name when that asset cannot be opened or
 * decoded.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellerel.bcore.platform.internal.common.splash.SplashActivity;
import com.mellerel.bcore.platform.internal.common.toast.ToastCompat;
import com.mellerel.framework.constant.PreferenceTools;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class PlatformUtils {
    /**
     * Builds "sdk_logo_" + "l_" or "p_" + a size bucket + ".png" from the real display size, which
     * includes the system bars. The ratio is always long side over short side, so it is never
     * below 1. Example: a 1080x2340 portrait screen gives 2340/1080 = 2.1667, which falls in
     * [2.16, 2.22), so the name is "sdk_logo_p_2340.png". Any Throwable returns "", which callers
     * treat as "use the caller's logo instead".
     */
    private static String calLogo(Activity activity) {
        try {
            int deviceWidth, deviceHeight;
            float ratio;
            String fileNameRule = "sdk_logo_";
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            deviceWidth = dm.widthPixels;
            deviceHeight = dm.heightPixels;
            // A square screen fails this test and takes the portrait branch, giving ratio 1.
            if (deviceWidth > deviceHeight) { // 横屏
                fileNameRule += "l_";
                ratio = (float) deviceWidth / (float) deviceHeight;
            } else {// Portrait
                fileNameRule += "p_";
                ratio = (float) deviceHeight / (float) deviceWidth;
            }
            // Ratios below 1.7, such as 4:3 = 1.333, reach the final else and reuse the 1920
            // bucket, the same as 16:9 = 1.778.
            if (ratio >= 1.7f && ratio < 2f) {
                fileNameRule+="1920";
            } else if (ratio >= 2f && ratio < 2.07) {
                fileNameRule+="2160";
            } else if (ratio >= 2.07 && ratio < 2.11) {
                fileNameRule+="2244";
            } else if (ratio >= 2.11 && ratio < 2.13) {
                fileNameRule+="2280";
            } else if (ratio >= 2.13 && ratio < 2.16) {
                fileNameRule+="2310";
            } else if (ratio >= 2.16 && ratio < 2.22) {
                fileNameRule+="2340";
            } else if (ratio >= 2.22) {
                fileNameRule+="2400";
            } else {
                fileNameRule+="1920";
            }
            return fileNameRule + ".png";
        } catch (Throwable tx) {
            return "";
        }
    }

    /**
     * Returns the splash style code as a string. A stored "splashModel" preference other than ""
     * is returned at once. Otherwise "splash_model" is read from mellerel_config.json through
     * AppUtils. A failed read or parse is ignored and leaves "0", and an empty value also becomes
     * "0".
     */
    public static String getSplashModel(Context context) {
        BCoreLog.d("getSplashModel start");
        String model = "0";
        String defaultModel = PreferenceTools.getString(context, "splashModel");
        if (!"".equals(defaultModel)) {
            return defaultModel;
        }
        try {
            String str = AppUtils.readFileToString(context, "mellerel_config.json");
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("splash_model")) {
                model = jsonObject.getString("splash_model");
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(model)) {
            model = "0";
        }
        // Because the stored value is returned on later calls, a changed config file has no effect
        // until this preference is cleared.
        PreferenceTools.saveString(context, "splashModel", model);
        BCoreLog.d("splash model end: " + model);
        return model;
    }

    /**
     * Returns at once when showLogoAuto is false. Otherwise the work runs on the UI thread,
     * because it adds views to the activity. Codes: "0" tries calLogo's name and then falls back
     * to logo; "1" shows a toast; "2" and "4" open SplashActivity; "3" calls showSplashNew; any
     * other code uses calLogo's name with no fallback. Any Throwable inside the runnable is logged
     * and not rethrown.
     */
    public static void showLogo(final Activity activity, final String logo, final boolean showLogoAuto) {
        if (!showLogoAuto) {
            BCoreLog.d("do not display the splash screen");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String logoFull = "";
                try {
                    String splashModel = getSplashModel(activity);
                    // In this style a missing or undecodable computed asset swaps logoFull for the
                    // caller's logo, so the second open below loads that file. The first stream is
                    // closed by try-with-resources before the second open.
                    if ("0".equals(splashModel)) {
                        logoFull = calLogo(activity);
                        if ("".equals(logoFull)) {
                            logoFull = logo;
                        } else {
                            try (InputStream in_s = activity.getAssets().open(logoFull)) {
                                Drawable drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);

                                BCoreLog.d("showLogo: " + logo);
                                if (drawable == null) {
                                    BCoreLog.d("showLogo: " + logoFull + " the splash screen image does not exist");
                                    logoFull = logo;
                                }
                            } catch (IOException ex) {
                                BCoreLog.d("FileNotFoundException: " + logoFull + ".png");
                                logoFull = logo;
                            }
                        }
                    } else if ("1".equals(splashModel)) {
                        PlatformUtils.showToast(activity, logo);
                        return;
                    } else if ("2".equals(splashModel)) {
                        PlatformUtils.showSplashActivity(activity);
                        return;
                    } else if ("3".equals(splashModel)) {
                        PlatformUtils.showSplashNew(activity, logo);
                        return;
                    } else if ("4".equals(splashModel)) {
                        PlatformUtils.showSplashActivity(activity);
                        return;
                    } else {
                        // Unknown codes have no fallback. If this name cannot be opened, the
                        // IOException is caught below and nothing is shown.
                        logoFull = calLogo(activity);
                    }
                    // The chosen asset is decoded again. A null drawable returns before any view
                    // is added.
                    try (InputStream in_s = activity.getAssets().open(logoFull)) {
                        Drawable drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
                        if (drawable == null) {
                            BCoreLog.d("showLogo:  the splash screen image does not exist");
                            return;
                        }
                        ImageView imageView = new ImageView(activity);
                        // addContentView layers the image over the activity's existing content
                        // rather than replacing it. CENTER_CROP fills the screen and crops the
                        // overflow.
                        activity.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageDrawable(drawable);

                        final android.os.Handler handler = new android.os.Handler();
                        if (imageView.getViewTreeObserver() != null) {
                            imageView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                                @Override
                                public void onDraw() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    }, 3000);
                                }
                            });

                            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    }, 3000);
                                }
                            });

                            // The overlay is set GONE 3500 ms from now and stays in the view
                            // hierarchy. This is only scheduled when getViewTreeObserver returned
                            // non-null.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setVisibility(View.GONE);
                                }
                            }, 3500);
                        }


                    } catch (IOException e) {

                    }
                } catch (Throwable tx) {
                    BCoreLog.d(tx.toString());
                }
            }
        });
    }

    /**
     * Used for codes "2" and "4"; all the display work is in SplashActivity.showClass.
     */
    static void showSplashActivity(Activity activity) {
        SplashActivity.showClass(activity);
    }

    /**
     * Shows the same overlay as showLogo's "0" path, but runs on the caller's thread, so it must
     * be called on the UI thread; showLogo calls it from its runOnUiThread runnable. A null
     * activity does nothing. The computed name falls back to logo when it is "" or cannot be
     * opened or decoded.
     */
    static void showSplashNew(Activity activity, String logo) {
        String logoFull = "";
        if (activity != null) {

            ImageView imageView = new ImageView(activity);
            activity.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            logoFull = calLogo(activity);
            BCoreLog.d("showLogo: " + logo);
            Drawable drawable = null;
            if ("".equals(logoFull)) {
                drawable = null;
                logoFull = logo;
            } else {
                try (InputStream in_s = activity.getAssets().open(logoFull)) {
                    drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
                } catch (IOException ex) {
                    BCoreLog.d("FileNotFoundException: " + logoFull + ".png");
                    logoFull = logo;
                    drawable = null;
                }
                if (drawable == null) {
                    BCoreLog.d("showLogo: " + logoFull + " the splash screen image does not exist");
                    logoFull = logo;
                }
            }

            // Decodes the chosen name again. If this open throws, drawable keeps its value from
            // the first attempt. A null result returns without setting an image.
            try (InputStream in_s = activity.getAssets().open(logoFull)) {
                drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
            } catch (IOException ex) {
                BCoreLog.d("FileNotFoundException: " + "sdk_logo.png");
            }
            if (drawable == null) {
                BCoreLog.d("showLogo:  the splash screen image does not exist");
                return;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(drawable);

            final android.os.Handler handler = new android.os.Handler();
            if (imageView.getViewTreeObserver() != null) {
                imageView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 3000);
                    }
                });

                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 3000);
                    }
                });

                // Hides the overlay 3500 ms after it is added, but only when the view tree
                // observer was non-null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                    }
                }, 3500L);
            }


        }
    }

    /**
     * Runs only through showToast on API 24 and 25. Posting to the decor view puts the work on the
     * UI thread once the window is attached. It loads the image the same way as showToast's other
     * branch, then shows it as a full-screen toast. Any Throwable is swallowed.
     */
    private static void showSplashV24(final Activity activity, final String logo) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String logoFull = "";
                try {
                    logoFull = calLogo(activity);
                    Drawable drawable = null;
                    if ("".equals(logoFull)) {
                        drawable = null;
                        logoFull = logo;
                    } else {
                        try (InputStream in_s = activity.getAssets().open(logoFull)) {
                            drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);

                            BCoreLog.d("showLogo: " + logoFull);
                            if (drawable == null) {
                                BCoreLog.d("showLogo: " + logoFull + " the splash screen image does not exist");
                                logoFull = logo;
                            }
                        } catch (IOException ex) {
                            BCoreLog.d("FileNotFoundException: " + logoFull + ".png");
                            logoFull = logo;
                            drawable = null;
                        }
                    }

                    try (InputStream in_s = activity.getAssets().open(logoFull)) {
                        drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
                    } catch (IOException ex) {
                        BCoreLog.d("FileNotFoundException: " + "sdk_logo.png");
                    }
                    if (drawable == null) {
                        BCoreLog.d("showLogo:  the splash screen image does not exist");
                        return;
                    }

                    // The toast uses the application context, so it does not depend on the
                    // activity's window. Gravity.FILL with zero offsets stretches the toast over
                    // the whole screen.
                    Toast toast = new Toast(activity.getApplicationContext());
                    ToastCompat toastCompat = new ToastCompat(activity.getApplicationContext(), toast);
                    View view = new ImageView(activity.getApplicationContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((ImageView) view).setImageDrawable(drawable);
                    toastCompat.setView(view);
                    toastCompat.setGravity(Gravity.FILL, 0, 0);
                    toastCompat.setDuration(2000);
                    try {
                        // Reflection reaches Toast's private mTN object and its mParams window
                        // params, and sets flags to FLAG_LAYOUT_IN_SCREEN alone, which drops any
                        // other flags. mTN is read from toastCompat. If a field or class is
                        // missing, or toastCompat has no such field, the exception is caught and
                        // printed and the toast is shown with its default flags.
                        Field toast_field_mTN = Toast.class.getDeclaredField("mTN");
                        toast_field_mTN.setAccessible(true);
                        Class toastClass = Class.forName("android.widget.Toast$TN");
                        Field toastTN_field_mParams = toastClass.getDeclaredField("mParams");
                        toastTN_field_mParams.setAccessible(true);
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) toastTN_field_mParams.get(toast_field_mTN.get(toastCompat));
                        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    BCoreLog.d("showLogo: start show");
                    // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets the image lay out behind the status
                    // bar.
                    toastCompat.getView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    toastCompat.show();

                } catch (Throwable tx) {

                }
            }
        });
    }

    /**
     * On API 24 and 25 it hands off to showSplashV24, which posts to the decor view. On every
     * other level it loads and shows the toast right away on the calling thread; showLogo calls it
     * on the UI thread. The computed asset name falls back to logo when it is empty, cannot be
     * opened, or does not decode.
     */
    static void showToast(Activity activity, String logo) {
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {

            showSplashV24(activity, logo);
        } else {

            String logoFull = "";

            logoFull = calLogo(activity);
            BCoreLog.d("showLogo: " + logo);
            Drawable drawable = null;
            if ("".equals(logoFull)) {
                drawable = null;
                logoFull = logo;
            } else {
                try (InputStream in_s = activity.getAssets().open(logoFull)) {
                    drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
                } catch (IOException ex) {
                    BCoreLog.d("FileNotFoundException: " + logoFull + ".png");
                    logoFull = logo;
                    drawable = null;
                }
                if (drawable == null) {
                    BCoreLog.d("showLogo: " + logoFull + " the splash screen image does not exist");
                    logoFull = logo;
                }
            }

            // If this second open throws, drawable keeps the first attempt's result. If both
            // attempts fail, the method returns without a toast.
            try (InputStream in_s = activity.getAssets().open(logoFull)) {
                drawable = Drawable.createFromResourceStream(activity.getResources(), null, in_s, logoFull);
            } catch (IOException ex) {
                BCoreLog.d("FileNotFoundException: " + "sdk_logo.png");
            }
            if (drawable == null) {
                BCoreLog.d("showLogo:  the splash screen image does not exist");
                return;
            }

            Toast toast = new Toast(activity.getApplicationContext());
            ToastCompat toastCompat = new ToastCompat(activity.getApplicationContext(), toast);
            View view = new ImageView(activity.getApplicationContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) view).setImageDrawable(drawable);
            toastCompat.setView(view);
            toastCompat.setGravity(Gravity.FILL, 0, 0);
            toastCompat.setDuration(2000);
            try {
                // Uses the same reflection as showSplashV24 to set the toast window's flags to
                // FLAG_LAYOUT_IN_SCREEN alone. On failure it prints the stack trace and keeps the
                // default flags.
                Field toast_field_mTN = Toast.class.getDeclaredField("mTN");
                toast_field_mTN.setAccessible(true);
                Class toastClass = Class.forName("android.widget.Toast$TN");
                Field toastTN_field_mParams = toastClass.getDeclaredField("mParams");
                toastTN_field_mParams.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) toastTN_field_mParams.get(toast_field_mTN.get(toastCompat));
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException | ClassNotFoundException e) {
                e.printStackTrace();
            }

            BCoreLog.d("showLogo: start show");
            toastCompat.getView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            toastCompat.show();

        }
    }
}
