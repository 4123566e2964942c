package app.chat.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the skip bubble only while the list is at its last message, so it never covers older
 * messages the person scrolled back to.
 */
public final class SkipBubbleScrollListener extends RecyclerView.OnScrollListener {
    public final ReplyBoxView replyBox;

    public SkipBubbleScrollListener(ReplyBoxView replyBox) {
        this.replyBox = replyBox;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        replyBox.skipBubble.setVisibility(recyclerView.canScrollVertically(1) ? View.GONE : View.VISIBLE);
    }
}
