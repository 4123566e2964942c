/*
 * Handles a click in the review dialog according to the action code given at construction. Action
 * 0 records a "feedback" response and then, unless a conversation-related screen is already open,
 * starts ParentActivity from the dialog's activity with root, full-screen and search flags. Any
 * other action cancels the dialog.
 */
package app.helpshift;

import android.content.DialogInterface;
import android.content.Intent;

import com.helpshift.support.activities.ParentActivity;

import app.screens.ChatScreen;
import app.session.SessionStore;

public final class ReviewDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Cast to ReviewDialogFragment when action is 0, so callers must pass one for that action.
     */
    public final Object target;

    public ReviewDialogClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                ((ReviewDialogFragment) this.target).getClass();
                ReviewDialogFragment.logResponse("feedback");
                ((ReviewDialogFragment) this.target).getClass();
                // The current screen is read from the shared session store under
                // "current_open_screen", and a null value also lets the activity open.
                ChatScreen chatScreen = (ChatScreen) SessionStore.storage.get("current_open_screen");
                // Nothing is opened while a conversation screen is already showing
                if (!(chatScreen == ChatScreen.NEW_CONVERSATION || chatScreen == ChatScreen.CONVERSATION || chatScreen == ChatScreen.CONVERSATION_INFO || chatScreen == ChatScreen.SCREENSHOT_PREVIEW)) {
                    ReviewDialogFragment reviewDialogFragment = (ReviewDialogFragment) this.target;
                    Intent intent = new Intent(reviewDialogFragment.getContext(), ParentActivity.class);
                    intent.putExtra("support_mode", 1);
                    intent.putExtra("decomp", true);
                    // Full-screen mode follows the state of the fragment's own activity.
                    intent.putExtra("showInFullScreen", com.helpshift.util.b_2.isFullScreen(reviewDialogFragment.getActivity()));
                    intent.putExtra("isRoot", true);
                    intent.putExtra("search_performed", true);
                    reviewDialogFragment.getActivity().startActivity(intent);
                    return;
                }
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
