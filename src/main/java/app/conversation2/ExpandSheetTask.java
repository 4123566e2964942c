/*
 * Pushes the expanded flag given at construction to the presenter's reply box sheet when run, and
 * does nothing if the presenter has no reply box.
 */
package app.conversation2;

import app.chat.ui.ReplyBoxView;
import app.core2.BaseTask;

public final class ExpandSheetTask extends BaseTask {
    public final boolean expanded;
    public final ConversationPresenter conversation;

    public ExpandSheetTask(ConversationPresenter p, boolean z) {
        conversation = p;
        expanded = z;
    }

    @Override
    public void run() {
        ReplyBoxView rv = conversation.quaraToView;
        if (rv != null) {
            rv.setSheetExpanded(expanded);
        }
    }
}
