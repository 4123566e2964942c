/*
 * Shows a review prompt as an AlertDialog with rate, feedback and close buttons, and a separate
 * listener handles each choice. Its settings are read from the host activity's intent extras when
 * the dialog is created. Back press or cancel records a "later" response.
 */
package app.helpshift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.helpshift.R;

import app.support.TypefaceUtils;

import java.util.HashMap;

/**
 * Review prompt whose host activity is finished in onDestroyView() once the dialog goes away.
 */
public final class ReviewDialogFragment extends DialogFragment {
    public String reviewUrl = "";
    /**
     * Defaults to true and is replaced by the "disableReview" extra, which also defaults to true
     * when absent.
     */
    public boolean markReviewed = true;

    /**
     * Sends the response under the type "periodic", together with the constant 12, to the shared
     * funnel. The listeners use it for "feedback" and "later".
     */
    public static void logResponse(String response) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", "periodic");
        hashMap.put("response", response);
        com.helpshift.util.l_2.core.funnel.c(12, hashMap);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown, whichever button closed the dialog, so "app_reviewed" is stored
        // unless the intent turned it off.
        if (this.markReviewed) {
            com.helpshift.util.l_2.core.config.c.L("app_reviewed", Boolean.TRUE);
        }
        requireActivity().finish();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = requireActivity();
        BaseBundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            this.markReviewed = extras.getBoolean("disableReview", true);
            // getString returns null when "rurl" is missing, which replaces the empty default.
            this.reviewUrl = extras.getString("rurl");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.hs__review_message);
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.hs__review_title);
        // Touches outside do not cancel, so the "later" response from onCancel comes only from
        // back press or an explicit cancel.
        dialog.setCanceledOnTouchOutside(false);
        // Positive button (-1): rate
        String rateText = getResources().getString(R.string.hs__rate_button);
        ReviewRateClickListener rateListener = new ReviewRateClickListener(0, this);
        // -1, -3 and -2 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE.
        dialog.setButton(-1, rateText, rateListener);
        // Neutral button (-3): feedback
        String feedbackText = getResources().getString(R.string.hs__feedback_button);
        ReviewDialogClickListener feedbackListener = new ReviewDialogClickListener(0, this);
        dialog.setButton(-3, feedbackText, feedbackListener);
        // Negative button (-2): close
        String closeText = getResources().getString(R.string.hs__review_close_button);
        ReviewLaterClickListener closeListener = new ReviewLaterClickListener(this);
        dialog.setButton(-2, closeText, closeListener);
        TypefaceUtils.applyTypefaceOnLayout(dialog.findViewById(android.R.id.content));
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        logResponse("later");
    }
}
