/*
 * Handles the rate button: it logs the response, then opens the review url when there is one and
 * the fragment is still attached to an activity.
 */
package app.helpshift;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** The review prompt's rate button (action 0): logs "reviewed" and opens the review url. */
public final class ReviewRateClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ReviewDialogFragment fragment;

    public ReviewRateClickListener(int action, ReviewDialogFragment fragment) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReviewDialogFragment.logResponse("reviewed");
        String url = fragment.reviewUrl;
        // An empty or null url only logs the response; the url is trimmed before it is parsed.
        if (!TextUtils.isEmpty(url) && fragment.getActivity() != null) {
            fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        }
    }
}
