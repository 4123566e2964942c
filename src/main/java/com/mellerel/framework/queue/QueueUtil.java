/*
 * Shows a full-screen transparent dialog with a centred QueueLayout and runs a random
 * 4-to-18-second countdown. Each tick updates the layout's text, and when the countdown ends the
 * dialog closes itself. The dialog is its own mDialog, and the constructor sets it along with the
 * layout, so both exist before shows or onCreate run.
 */
package com.mellerel.framework.queue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

import java.util.Random;

public class QueueUtil extends AlertDialog {
    private Context mContext;
    private QueueUtil mDialog;
    QueueLayout mLayout;
    private CountDownTimer mCountDownTimer;

    public void shows() {
        // A new timer starts only when the dialog is not already showing, so repeated calls while
        // it is visible don't add more countdowns.
        if (mDialog == null || !mDialog.isShowing()) {
            Random random = new Random();
            // 随机生成4到18
            int i = 4 + random.nextInt(15);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            CountDownTimer countDownTimer = new CountDownTimer(i * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adding 1 rounds up the truncated seconds. The first tick of a 4 s timer
                    // arrives with just under 4000 ms left, giving 3 + 1 = "4s ".
                    mLayout.refreshQueue((millisUntilFinished / 1000 + 1) + "s ");
                }

                @Override
                public void onFinish() {
                    dissmiss();
                }
            };
            mCountDownTimer = countDownTimer;
            countDownTimer.start();
        }
        // show() runs on every call, including when the dialog is already visible.
        mDialog.show();
    }

    /**
     * Dismisses only when the context is an Activity that is not finishing; any exception thrown
     * during dismissal is swallowed.
     */
    public void dissmiss() {
        try {
            if (!(mContext instanceof Activity)) {
                return;
            }
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            if (mDialog == null) {
                return;
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public QueueUtil(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        mContext = activity;
        mDialog = this;
        mLayout = new QueueLayout(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, so it runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(mContext);
        // The queue panel is fixed at 278 x 170 dp and centred. The window around it is stretched
        // to full screen with a transparent background.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) LayoutUtils.dip2px(mContext, 278),
                (int) LayoutUtils.dip2px(mContext, 170)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mLayout, params);

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
