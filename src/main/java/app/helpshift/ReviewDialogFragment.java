package app.helpshift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Message;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.helpshift.R;

import app.support.TypefaceUtils;

import java.util.HashMap;

/**
 * Review prompt whose host activity is finished in I() once the dialog goes away.
 */
public final class ReviewDialogFragment extends DialogFragment {
    /**
     * Stays "" without extras; becomes null when extras exist but lack "rurl".
     */
    public String reviewUrl = "";
    /**
     * Taken from the "disableReview" extra and true when that extra is absent.
     */
    public boolean markReviewed = true;

    /**
     * Both button handlers and onCancel report through here, with "feedback" or "later" as the
     * response.
     */
    public static void logResponse(String response) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", "periodic");
        hashMap.put("response", response);
        com.helpshift.util.l_2.c.b.c(12, hashMap);
    }

    @Override
    public final void I() {
        super.I();
        // Any answer, including "later", feedback or back press, stores app_reviewed true unless
        // the extra set markReviewed false.
        if (this.markReviewed) {
            com.helpshift.util.l_2.c.a.c.L("app_reviewed", Boolean.TRUE);
        }
        r().finish();
    }

    @Override
    public final Dialog d0() {
        Activity activity = r();
        BaseBundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            this.markReviewed = extras.getBoolean("disableReview", true);
            this.reviewUrl = extras.getString("rurl");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertController.AlertParams params = builder.a;
        params.f = params.a.getText(R.string.hs__review_message);
        AlertDialog dialog = builder.a();
        dialog.setTitle(R.string.hs__review_title);
        // Touching outside no longer closes the dialog, but the back key still cancels it and
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        // Positive button (-1): rate
        String rateText = v().getString(R.string.hs__rate_button);
        ReviewRateClickListener rateListener = new ReviewRateClickListener(0, this);
        AlertController rateController = dialog.c;
        // What codes -1, -3 and -2 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL and
        // BUTTON_NEGATIVE; each message carries its listener.
        Message rateMessage = rateController.I.obtainMessage(-1, rateListener);
        rateController.i = rateText;
        rateController.j = rateMessage;
        rateController.k = null;
        // Neutral button (-3): feedback
        String feedbackText = v().getString(R.string.hs__feedback_button);
        ReviewDialogClickListener feedbackListener = new ReviewDialogClickListener(0, this);
        AlertController feedbackController = dialog.c;
        Message feedbackMessage = feedbackController.I.obtainMessage(-3, feedbackListener);
        feedbackController.q = feedbackText;
        feedbackController.r = feedbackMessage;
        feedbackController.s = null;
        // Negative button (-2): close
        String closeText = v().getString(R.string.hs__review_close_button);
        ReviewLaterClickListener closeListener = new ReviewLaterClickListener(this);
        AlertController closeController = dialog.c;
        Message closeMessage = closeController.I.obtainMessage(-2, closeListener);
        closeController.m = closeText;
        closeController.n = closeMessage;
        closeController.o = null;
        TypefaceUtils.applyTypefaceOnLayout(dialog.findViewById(android.R.id.content));
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        logResponse("later");
    }
}
