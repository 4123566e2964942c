/*
 * Logs a "later" response when the close button of the review dialog is pressed, and the
 * AlertDialog's own button handling then closes the dialog.
 */
package app.helpshift;

import android.content.DialogInterface;

public final class ReviewLaterClickListener implements DialogInterface.OnClickListener {
    public final ReviewDialogFragment fragment;

    public ReviewLaterClickListener(ReviewDialogFragment reviewDialogFragment) {
        this.fragment = reviewDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.getClass();
        ReviewDialogFragment.logResponse("later");
        this.fragment.getClass();
    }
}
