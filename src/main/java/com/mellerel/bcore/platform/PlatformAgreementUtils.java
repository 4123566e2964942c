package com.mellerel.bcore.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.userAgreement.UserAgreementCenterLayout;
import com.mellerel.framework.userAgreement.web.WebDialog;

/**
 * The user agreement and privacy policy: the dialog that asks for consent before the first login,
 * and the full pages.
 */
public class PlatformAgreementUtils {
    private static final int SERVICES = 1;
    private static final int PRIVACY = 2;

    /**
     * Shows the privacy policy with agree and decline. Agreeing is remembered ("isRead"), so the
     * dialog is not shown again, and runs onAgree; declining closes it and nothing goes on.
     */
    public static void showUserAgreementDialog(Activity activity, final Runnable onAgree) {
        final Activity act = activity;
        new AlertDialog.Builder(act)
                .setTitle("用户协议与隐私政策")
                .setView(new UserAgreementCenterLayout(act))
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceTools.putBoolean(act, "isRead", true);
                        onAgree.run();
                    }
                })
                .setNegativeButton("不同意", null)
                .show();
    }

    public static void openUserAgreement(Activity activity) {
        new WebDialog(activity).showMe(SERVICES);
    }

    public static void openPrivacyAgreement(Activity activity) {
        new WebDialog(activity).showMe(PRIVACY);
    }
}
