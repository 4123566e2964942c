/*
 * Stand-in for the Xiaomi game SDK's MiCommplatform, a sign-in and billing service that can't be
 * had. Login asks the person on a dialog and hands back this device's account with a new session;
 * pay asks too but never charges: it answers a failure or a cancel, so no purchase is ever paid.
 * Exit asks the person to confirm.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    public static final int MI_LOGIN_SUCCESS = 0;
    public static final int MI_LOGIN_CANCEL = -12;
    public static final int MI_PAY_FAILURE = -18003;
    public static final int MI_PAY_CANCEL = -18004;
    public static final int MI_ACTION_EXECUTED = -18006;
    public static final int MI_EXIT_CONFIRM = 10001;
    public static final int MI_EXIT_CANCEL = 10002;

    private static MiCommplatform instance;
    private final Context context;
    private final MiAppInfo appInfo;
    private Activity mainActivity;
    private boolean busy;

    private MiCommplatform(Context context, MiAppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    /**
     * This contacts no server: it answers the listener at once on the calling thread with an empty
     * list of login methods and code 0, then ends the splash.
     */
    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform(context.getApplicationContext(), appInfo);
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    /** The account of this device: made once, then kept. */
    private long uid() {
        SharedPreferences prefs = context.getSharedPreferences("mi_stand_in", Context.MODE_PRIVATE);
        long uid = prefs.getLong("uid", 0);
        if (uid == 0) {
            // The real SDK takes the uid from the person's Xiaomi account; here it is a random
            // nine-digit number from 100000000 to 999999999, stored so later logins reuse it, with
            // 0 meaning none is stored yet.
            uid = 100000000L + new Random().nextInt(900000000);
            prefs.edit().putLong("uid", uid).apply();
        }
        return uid;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        if (busy) {
            listener.finishLoginProcess(MI_ACTION_EXECUTED, null);
            return;
        }
        busy = true;
        final long uid = uid();
        ask(activity, "Xiaomi account", "Sign in as " + uid + "?", "Sign in", "Cancel", new Answer() {
            @Override
            public void on(boolean yes) {
                listener.finishLoginProcess(yes ? MI_LOGIN_SUCCESS : MI_LOGIN_CANCEL,
                        yes ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        if (busy) {
            listener.finishPayProcess(MI_ACTION_EXECUTED);
            return;
        }
        busy = true;
        ask(activity, "Xiaomi pay", "Pay " + buyInfo.getAmount() + " for order " + buyInfo.getCpOrderId() + "?",
                "Pay", "Cancel", new Answer() {
                    @Override
                    public void on(boolean yes) {
                        // The stand-in charges nothing, so a payment never succeeds.
                        listener.finishPayProcess(yes ? MI_PAY_FAILURE : MI_PAY_CANCEL);
                    }
                });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        ask(activity, "Xiaomi", "Exit the game?", "Exit", "Cancel", new Answer() {
            @Override
            public void on(boolean yes) {
                listener.onExit(yes ? MI_EXIT_CONFIRM : MI_EXIT_CANCEL);
            }
        });
    }

    private interface Answer {
        void on(boolean yes);
    }

    private void ask(final Activity activity, final String title, final String message, final String yes,
                     final String no, final Answer answer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(yes, (dialog, which) -> done(answer, true))
                        .setNegativeButton(no, (dialog, which) -> done(answer, false))
                        .show();
            }
        });
    }

    private void done(Answer answer, boolean yes) {
        busy = false;
        answer.on(yes);
    }
}
