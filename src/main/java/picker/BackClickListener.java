package picker;

import android.view.View;

import app.chat.ui.ReplyBoxView;

/** The option picker's back button leaves the search: the header shows again over all options. */
public final class BackClickListener implements View.OnClickListener {
    public final ReplyBoxView replyBox;
    public final int kind;

    public BackClickListener(ReplyBoxView replyBox, int kind) {
        this.replyBox = replyBox;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        replyBox.closeSearchInput();
    }
}
