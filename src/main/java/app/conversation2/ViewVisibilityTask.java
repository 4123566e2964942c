/*
 * Switches visible views, chosen by taskType. Case 0 shows the empty-state view and hides the
 * message list for a SearchResults screen. Case 1 shows a SetupController's loading view and hides
 * its content. Any other value submits DispatchTask kind 3, with the attachment entry of a
 * NewConversationPresenter, when that entry has non-blank text.
 */
package app.conversation2;

import android.view.View;

import app.chat.ui.ReplyBoxView;
import app.conversation.model2.Entry;
import app.core2.BaseTask;
import app.quarato.DispatchTask;
import app.ui.util.AppUtils2;

public final class ViewVisibilityTask extends BaseTask {
    public ViewVisibilityTask(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }
    @Override
    public final void run() {
        Entry text;
        switch (taskType) {
            case 0:
                // Handle Empty Screen
                ConversationPresenter quaraToView0 = ((SearchResults)payload).screen;
                if (quaraToView0 != null) {
                    ReplyBoxView quaraToView = quaraToView0.quaraToView;
                    // The isShown checks skip setVisibility when the view is already in the
                    // desired state.
                    if ( ! quaraToView.emptyStateView.isShown()) {
                        quaraToView.emptyStateView.setVisibility(View.VISIBLE);
                    }
                    if (quaraToView.messageList.isShown()) {
                        quaraToView.messageList.setVisibility(View.GONE);
                    }
                }   
                break;
            case 1:
                // Handle loading screen
                ((SetupController)payload).loadingView.setVisible(true);
                ((SetupController)payload).contentView.setVisible(false);
                break;
            default:
                text = ((NewConversationPresenter)payload).attachment.entry;
                // A null entry or blank text submits nothing; this task passes itself along with
                // the entry to the DispatchTask.
                if (text != null && ! AppUtils2.isBlank(text.text)) {
                    ((NewConversationPresenter)payload).sdk.submit(new DispatchTask(this, text, 3));
                }
        }
    }
    public final Object payload;
    public final int taskType;
}
