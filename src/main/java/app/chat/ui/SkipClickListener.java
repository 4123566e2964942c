package app.chat.ui;

import android.view.View;

import app.conversation2.ConversationPresenter;
import app.conversation3.OptionsInputMessage;

/**
 * Kind 0: the person taps the skip bubble, which skips the bot's open question instead of
 * picking one of its options.
 */
public final class SkipClickListener implements View.OnClickListener {
    public final ReplyBoxView replyBox;
    public final int kind;

    public SkipClickListener(ReplyBoxView replyBox, int kind) {
        this.replyBox = replyBox;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0 && replyBox.callbacks != null) {
            ConversationPresenter presenter = ((ChatSessionImpl) replyBox.callbacks).presenter;
            replyBox.hideSkipBubble();
            replyBox.dismissBottomSheet(true);
            presenter.onOptionSelected((OptionsInputMessage) presenter.lastSmartMessage, null, true);
        }
    }
}
