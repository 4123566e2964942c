package picker;

import android.view.View;

import app.chat.ui.ReplyBoxView;

/** The option picker's clear button empties the search, which shows all options again. */
public final class ClearClickListener implements View.OnClickListener {
    public final ReplyBoxView replyBox;
    public final int kind;

    public ClearClickListener(ReplyBoxView replyBox, int kind) {
        this.replyBox = replyBox;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        replyBox.replyEditText.setText("");
    }
}
