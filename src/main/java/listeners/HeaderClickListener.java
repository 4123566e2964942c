package listeners;

import android.view.View;

import app.chat.ui.ReplyBoxView;

/** A tap on the option picker's collapsed header opens the picker. */
public final class HeaderClickListener implements View.OnClickListener {
    public final int kind;
    public final ReplyBoxView replyBox;

    public HeaderClickListener(int kind, ReplyBoxView replyBox) {
        this.kind = kind;
        this.replyBox = replyBox;
    }

    @Override
    public final void onClick(View view) {
        replyBox.setSheetExpanded(true);
    }
}
