/*
 * Builds a login dialog in code with a username field, a password field and a login button.
 * showLoginView prefills the fields from the "YZMelleRelDemo"+package preferences and assembles
 * them into the static sLoginView. It then runs UIRunnable on the UI thread, which shows
 * sLoginView in an AlertDialog. Clicks go to PluginLoginClickListener, and the back key reaches
 * the callback as onKey(0). Views, dialog and credentials are static fields that each call
 * overwrites.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Map;

public class PluginLogin {
    private static final String sLogTag = "com.mellerel.demo.platform.sdk.PluginLogin";
    private static PluginLogin sPluginLogin;
    public static RelativeLayout sLoginView;
    public static EditText text1;
    public static EditText text2;
    public static String sUserName = "";
    public static String sGameId = "";
    public static String sPassword = "";
    /**
     * Preferences file name. It stays "" until showLoginView sets it, and PluginLogin2 builds the
     * same name.
     */
    public static String PREFERENCES_NAME = "";
    /**
     * The dialog from the latest UIRunnable run; each run replaces it.
     */
    public static AlertDialog sAlertDialog;

    public static PluginLogin getInstance() {
        if (sPluginLogin == null) {
            sPluginLogin = new PluginLogin();
        }
        return sPluginLogin;
    }

    /**
     * When a username is stored, the stored username and password are set as field text. Otherwise
     * the two built-in strings are set as hints. A password is read only when a username is also
     * stored. A value that is not a String makes the cast throw; the exception is printed and the
     * values read so far are kept.
     */
    public void showLoginView(Activity activity, Boolean isQa, final IPlugLoginCallBack plugLoginCallBack) {
        SharedPreferences mSharedPref = activity.getSharedPreferences(PREFERENCES_NAME = new StringBuilder("YZMelleRelDemo").append(activity.getPackageName()).toString(), Context.MODE_PRIVATE);
        String username_hint = "输入帐号";
        String password_hint = "输入密码";
        Boolean isHintOrText = true;
        if (!mSharedPref.getAll().isEmpty()) {
            Map all = null;
            try {
                all = mSharedPref.getAll();
                if (all.containsKey("username")) {
                    username_hint = (String) all.get("username");
                    isHintOrText = false;
                    if (all.containsKey("password")) {
                        password_hint = (String) all.get("password");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        sLoginView = new RelativeLayout(activity);

        text1 = new EditText(activity);
        if (isHintOrText) {
            text1.setHint(username_hint);
        } else {
            text1.setText(username_hint);
        }
        text1.setTextSize(25.0f);

        // Ids 1, 2 and 4 are what the BELOW and ALIGN_LEFT rules refer to: text2 goes under id 1
        // and the button under id 2. Changing an id means changing those rules too.
        text1.setId(1);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParams.leftMargin = 20;
        relativeParams.topMargin = 20;
        sLoginView.addView(text1, relativeParams);

        text2 = new EditText(activity);

        if (isHintOrText) {
            text2.setHint(password_hint);
        } else {
            text2.setText(password_hint);
        }
        text2.setTextSize(25.0f);
        // Masks the password field, including a prefilled stored password.
        text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        text2.setId(2);
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParams2.addRule(RelativeLayout.BELOW, 1);
        relativeParams2.addRule(RelativeLayout.ALIGN_LEFT, 1);

        sLoginView.addView(text2, relativeParams2);

        Button btn1 = new Button(activity);
        btn1.setText("登录");
        btn1.setId(4);
        btn1.setOnClickListener(new PluginLoginClickListener(this, isQa, activity, plugLoginCallBack));

        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParams3.addRule(RelativeLayout.BELOW, 2);
        relativeParams3.addRule(RelativeLayout.ALIGN_LEFT, 1);

        sLoginView.addView(btn1, relativeParams3);
        // The dialog is created and shown on the UI thread, after the views above are ready.
        activity.runOnUiThread(new UIRunnable(activity, plugLoginCallBack));
    }

    /**
     * An inner class, so it can reach the static views and the dialog field of the enclosing
     * class.
     */
    class UIRunnable implements Runnable {
        Activity activity;
        IPlugLoginCallBack plugLoginCallBack;

        UIRunnable(Activity activity, IPlugLoginCallBack plugLoginCallBack) {

            this.activity = activity;
            this.plugLoginCallBack = plugLoginCallBack;
        }

        @Override
        public void run() {

            sAlertDialog = new AlertDialog.Builder(activity).create();
            sAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // back is answered once, when it is let go; other keys reach the fields
                    if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        plugLoginCallBack.onKey(0);
                    }
                    // Returning true for back on both down and up keeps the dialog from handling
                    // it. Other keys return false and reach the fields.
                    return i == 4;
                }
            });
            // setContentView is called after show(), so sLoginView replaces the content the
            // AlertDialog installs when it is first shown.
            sAlertDialog.show();
            sAlertDialog.setContentView(sLoginView);
            // With outside touches and back both blocked, the dialog stays until code dismisses
            // sAlertDialog.
            sAlertDialog.setCanceledOnTouchOutside(false);
            sAlertDialog.setCancelable(false);
            Window window = sAlertDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // The dialog is 100 px smaller than the display in each direction. Example: a
            // 1080x1920 display gives a 980x1820 dialog.
            params.height = height - 100;
            params.width = width - 100;

            window.setAttributes(params);
        }
    }

    public static final int ONE = 1;

    public static final int TWO = 2;

    public static final int THREE = 3;

    public static final int FOUR = 4;
}
