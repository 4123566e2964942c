/*
 * Runs one of three presenter actions chosen by taskType. Case 0 submits UiUpdateTask kind 0 and
 * refreshes the conversation. Case 1 shows the action row and updates the resolution state. Any
 * other value takes SearchResults and shows the reply box's secondary icon if it is not already
 * shown.
 */
package app.conversation2;

import android.view.View;

import app.chat.ui.ReplyBoxView;
import app.core2.BaseTask;

public final class ScreenActionTask extends BaseTask {
    public ScreenActionTask(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Refresh issue
                ((ConversationPresenter)payload).dispatcher.submit(new UiUpdateTask(((ConversationPresenter)payload), 0));
                // The UiUpdateTask is submitted even without a reply view; only the refresh
                // depends on one.
                if (((ConversationPresenter)payload).quaraToView != null) {
                    ((ConversationPresenter)payload).refreshConversation();
                }
                break;
            case 1:
                // Handle show resolution
                ((ConversationPresenter)payload).actionRow.setVisible(true);
                ((ConversationPresenter)payload).updateResolutionState();
                break;
            default:
                ConversationPresenter presenter = ((SearchResults)payload).screen;
                if (presenter != null) {
                    ReplyBoxView replyBox = presenter.quaraToView;
                    if ( ! replyBox.secondaryShowIcon.isShown()) {
                        replyBox.secondaryShowIcon.setVisibility(View.VISIBLE);
                    }
                }
        }
    }
    public final Object payload;
    public final int taskType;
}
