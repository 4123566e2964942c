/*
 * Holds the history-loading row with its progress and error states, and serves as the tap-to-retry
 * handler for the error view. A retry reaches the presenter through the owner's adapter and that
 * adapter's host, and posts a SearchTask only while the presenter's loading state is 3.
 */
package app.chat.ui2;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.b0_2;
import com.helpshift.R;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation2.ConversationPresenter;
import app.conversation2.SearchTask;
import app.ui.util.AppUtils2;

public final class LoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  public final b0_2 owner;

  public final View loadingLayout;
  public final View loadingStateView;
  public final View errorStateView;

  // clang-format off
  @Override
  public final void onClick(View view) {
    MessagesAdapter session = (MessagesAdapter) owner.b;
    if (session != null) {
      ChatHost host = session.host;
      if (host != null) {
        ConversationPresenter conversation = ((ChatSessionImpl) host).presenter;
        int mode = conversation.loadingState.state;
        // Any other loading state ignores the tap; in state 3 the posted SearchTask is built with
        // argument 1.
        if (mode == 3 && mode != 2) {
          conversation.dispatcher.post(new SearchTask(conversation, 1));
        }
      }
    }
  }
  // clang-format on

  public LoadingViewHolder(b0_2 owner, View view) {
    super(view);

    this.owner = owner;
    loadingLayout = view.findViewById(R.id.history_loading_layout_view);
    loadingStateView = view.findViewById(R.id.loading_state_view);
    errorStateView = view.findViewById(R.id.loading_error_state_view);

    // The retry listener is set once per holder, on the error view's tap-to-retry control.
    view.findViewById(R.id.loading_error_tap_to_retry).setOnClickListener(this);

    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
    // The spinner's indeterminate drawable is tinted once at construction, using owner.a cast to
    // Context.
    AppUtils2.tintDrawable(
        (Context) owner.a,
        progressBar.getIndeterminateDrawable()
    );
  }

}
