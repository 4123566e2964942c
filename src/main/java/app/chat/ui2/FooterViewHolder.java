/*
 * Holds the footer row shown below a conversation: footer text, the new-conversation area with its
 * reason, and the satisfaction survey. It handles both clicks and survey submissions, and both
 * paths reach the presenter through the adapter's host cast to ChatSessionImpl. When no host is
 * attached, neither path touches the presenter. A click resumes the conversation; a submission
 * swaps the survey for a thank-you line and queues the rating send.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.widget.CSATView;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation2.ConversationPresenter;
import app.conversation2.CsatSendTask;
import app.conversation3.CsatResponse;
import app.csat.CsatListener;

public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CsatListener {
  public final MessagesAdapter controller;
  public final View rootView;
  public final TextView footerMessage;
  public final LinearLayout newConversationLayout;
  public final Button newConversationButton;
  public final CSATView csatView;
  public final TextView newConversationReason;

  @Override
  public final void onClick(View view) {
    Object session = controller;
    if ((MessagesAdapter) session != null) {
      ChatHost host = ((MessagesAdapter) session).host;
      if (host != null) {
        ((ChatSessionImpl) host).presenter.resumeConversation();
      }
    }
  }

  public FooterViewHolder(MessagesAdapter controller, View view) {
    super(view);
    this.controller = controller;
    rootView = view;
    footerMessage = (TextView) view.findViewById(R.id.footer_message);
    newConversationLayout = (LinearLayout) view.findViewById(R.id.hs__new_conversation);
    newConversationButton = (Button) view.findViewById(R.id.hs__new_conversation_btn);
    csatView = (CSATView) view.findViewById(R.id.csat_view_layout);
    newConversationReason = (TextView) view.findViewById(R.id.hs__new_conversation_footer_reason);
  }

  /**
   * The person rated the ended conversation: the survey gives way to a thank-you with the rating,
   * and the rating and comment are sent.
   */
  @Override
  public final void onCsatSubmitted(int rating, String feedback) {
    csatView.setVisibility(View.GONE);
    // The rating fills the thanks string's format argument, so a rating of 4 appears inside that
    // message.
    footerMessage.setText(rootView.getContext().getString(R.string.hs__csat_thanks, rating));
    controller.footerState = MessagesAdapter.FOOTER_ENDED;
    // The survey hiding, thank-you text and ended state above happen even with no host; only the
    // send is skipped then.
    if (controller.host != null) {
      ConversationPresenter presenter = ((ChatSessionImpl) controller.host).presenter;
      // The task carries the rating twice, once on its own and once inside the CsatResponse with
      // the typed feedback.
      presenter.dispatcher.runSerial(new CsatSendTask(presenter, rating, new CsatResponse(rating, feedback)));
    }
  }
}
