/*
 * Decides after scroll events whether the list shows its last item and whether it is at its top,
 * and posts one runnable to the handler for each outcome, so the work runs on that handler's
 * thread. A scroll-state change clears the scrolling flag and checks again once scrolling stops,
 * while onScrolled checks only once per scroll state while the list moves.
 */
package app.chat.ui;

import android.os.Handler;
import android.view.View;

import androidx.activity.b_2;
import androidx.appcompat.app.j0_2;
import androidx.appcompat.widget.f_2;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Listens to scroll events on the recyleview and keeps the jump button
 * in sync weith the position of the listview
 */
public final class JumpButtonScrollListener extends RecyclerView.OnScrollListener {

    public final Handler handler;
    public final JumpButtonListener listener;
    /**
     * Set by the first onScrolled update in a scroll state and cleared on every state change.
     */
    public boolean scrolling = false;

    public JumpButtonScrollListener(Handler handler, final JumpButtonListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        scrolling = false;
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            updateJumpButton(recyclerView);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
        // When the state is idle, as with programmatic scrolls, every call updates.
        if (scrolling && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        scrolling = true;
        updateJumpButton(recyclerView);
    }

    public final void updateJumpButton(RecyclerView recyclerView) {
        // Treated as at the last item unless the last visible position says otherwise
        boolean atLast = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int totalItemCount = layoutManager.getItemCount();
            int visibleItemCount = layoutManager.getChildCount();
            if (visibleItemCount > 0) {
                View view = layoutManager.getChildAt(visibleItemCount - 1);
                if (view != null) {
                    int lastVisibleItemPosition = layoutManager.getPosition(view);
                    // Example: with 20 items and position 19 as the last visible item, 19 + 1 ==
                    // 20, so atLast stays true; position 15 makes it false, and -1 keeps it true.
                    if (lastVisibleItemPosition != -1 && totalItemCount != lastVisibleItemPosition + 1) {
                        atLast = false;
                    }
                }
            }
        }

        if (!recyclerView.canScrollVertically(-1)) {
            handler.post(new j0_2(6, this));
        }
        if (atLast) {
            handler.post(new f_2(9, this));
        }
        if (!atLast) {
            handler.post(new b_2(10, this));
        }
    }
}
