/*
 * Runs one of three presenter updates, chosen by the action code fixed at construction. Code 0
 * refreshes the attach button and hides the reply box error, code 1 clears the action row and
 * recomputes the resolution state, and any other code shows network error 2 on the reply box.
 */
package app.conversation2;

import app.chat.ui.ReplyBoxView;
import app.conversation.model.Conversation;
import app.core2.BaseTask;
import app.settings.SettingsProvider;
import observable.ResolutionView;

public final class ActionTask extends BaseTask {
    public final int action;
    public final ConversationPresenter conversation;

    public ActionTask(ConversationPresenter p, int i) {
        action = i;
        conversation = p;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                ConversationPresenter ctx = conversation;
                ResolutionView rv = ctx.attachButton;
                SettingsProvider settings = ctx.appConfig;
                Conversation cm = ctx.issueSession.getConversation();
                // The attach button is on only when the conversation is past its pre-issue stage,
                // full privacy is off and user attachments are allowed.
                rv.setValue(!cm.isPreissue() && !settings.getBoolean("fullPrivacy")
                        && settings.getBoolean("allowUserAttachments"));

                ReplyBoxView rb = conversation.quaraToView;
                if (rb != null) {
                    rb.errorText.setVisibility(android.view.View.GONE);
                    return;
                }
                return;
            case 1:
                conversation.actionRow.setValue(false);
                conversation.updateResolutionState();
                return;
            default:
                rb = conversation.quaraToView;
                if (rb != null) {
                    rb.showNetworkError(2);
                    return;
                }
        }
    }
}
