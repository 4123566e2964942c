/*
 * Opens a comment dialog when the person picks stars. On submit it passes the rating and the
 * trimmed comment to the listener, and cancelling resets the bar to zero.
 */
package com.helpshift.support.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.helpshift.R;

import app.csat.CsatListener;

/**
 * The satisfaction survey under an ended conversation: the person rates it, can add a comment in
 * the dialog that opens, and the listener gets both.
 */
public class CSATView extends LinearLayout {
    public RatingBar ratingBar;
    public CsatListener listener;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // The reset to 0 on cancel arrives with fromUser false and rating 0, so it does not
            // reopen the dialog.
            if (fromUser && rating > 0) {
                // The float rating is truncated, so 3.5 stars becomes 3.
                showCommentDialog((int) rating);
            }
        });
    }

    public final void showCommentDialog(int rating) {
        EditText comment = new EditText(getContext());
        comment.setHint(R.string.hs__csat_comment_hint);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.hs__csat_title)
                .setView(comment)
                .setPositiveButton(R.string.hs__csat_submit, (dialog, which) -> {
                    if (listener != null) {
                        // A comment of only spaces arrives as an empty string; with no listener
                        // set, the rating is dropped.
                        listener.onCsatSubmitted(rating, comment.getText().toString().trim());
                    }
                })
                .setOnCancelListener(dialog -> ratingBar.setRating(0))
                .show();
    }
}
