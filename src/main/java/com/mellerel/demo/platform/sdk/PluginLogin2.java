/*
 * Opens PluginLoginActivity for a result, passing the stored username and password and the QA flag
 * as extras. The host activity must forward onActivityResult here. On a matching request code the
 * returned username, password and game id are copied into static fields, which
 * PlugPayClickListener reads. The callback is then told the result. On result code 0 with data,
 * the credentials are saved to the same preferences file that PluginLogin uses.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

public class PluginLogin2 {
    private static final String sLogTag = "com.mellerel.demo.platform.sdk.PluginLogin2";
    private static PluginLogin2 sPluginLogin;
    public static String sUserName = "";
    public static String sGameId = "";
    public static String sPassword = "";


    /**
     * These instance fields are set by showLoginView and read in onActivityResult, so both calls
     * must go through the same instance, as getInstance provides.
     */
    public String PREFERENCES_NAME = "";
    public IPlugLoginCallBack sPlugLoginCallBack = null;
    public Activity sActivity = null;

    public PluginLogin2() {

    }

    public static PluginLogin2 getInstance() {
        if (sPluginLogin == null) {
            sPluginLogin = new PluginLogin2();
        }
        return sPluginLogin;
    }

    /**
     * Passed to startActivityForResult and checked in onActivityResult; results with any other
     * code are ignored.
     */
    public final int sRequestCode = 1238;

    public void showLoginView(Activity activity, Boolean isQa, final IPlugLoginCallBack plugLoginCallBack) {
        sPlugLoginCallBack = plugLoginCallBack;
        sActivity = activity;
        SharedPreferences mSharedPref = activity.getSharedPreferences(PREFERENCES_NAME = new StringBuilder("YZMelleRelDemo").append(activity.getPackageName()).toString(), Context.MODE_PRIVATE);
        String username_hint = "";
        String password_hint = "";
        // A password is read only when a username is stored. Otherwise both extras are "".
        if (!mSharedPref.getAll().isEmpty()) {
            Map all = null;
            try {
                all = mSharedPref.getAll();
                if (all.containsKey("username")) {
                    username_hint = (String) all.get("username");
                    if (all.containsKey("password")) {
                        password_hint = (String) all.get("password");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        Intent intent = new Intent();
        intent.setClass(activity, PluginLoginActivity.class);
        intent.putExtra("is_qa", isQa);
        intent.putExtra("username", username_hint);
        intent.putExtra("password", password_hint);
        activity.startActivityForResult(intent, sRequestCode);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.e("requestCode：" + requestCode + ",resultCode:" + resultCode);
        if (PluginLogin2.this.sRequestCode == requestCode) {
            String msg = "";
            // Only result code 0 reads the extras. A null data makes getStringExtra throw, which
            // is caught: the previous static values are kept and msg stays "".
            if (resultCode == 0) {
                try {
                    sUserName = data.getStringExtra("username");
                    sPassword = data.getStringExtra("password");
                    sGameId = data.getStringExtra("gameId");
                    msg = data.getStringExtra("msg");
                } catch (Exception e) {
                }
            }
            // Runs for every result with this request code, including non-zero codes, which get
            // msg "".
            if (sPlugLoginCallBack != null) {
                sPlugLoginCallBack.onFinish(resultCode, msg);
            }
            // Saves only on code 0 with non-null data. commit writes the preferences before
            // returning.
            if (sActivity != null && resultCode == 0 && data != null) {
                SharedPreferences.Editor editor = sActivity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("username", sUserName);
                editor.putString("password", sPassword);
                editor.commit();
            }
        }
    }

    /**
     * Only logs; it keeps no state.
     */
    public void onNewIntent(Intent intent) {
        BCoreLog.e("onNewIntent");
    }
}
