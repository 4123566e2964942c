package app.chat.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.j1_2;

import com.helpshift.R;
import com.helpshift.support.widget.CSATView;

import app.chat.ui.ChatSession;
import app.chat.ui.ChatSessionImpl;
import app.csat.CsatListener;
import app.memory.MemoryConversationUpdater;

/**
 * Footer under the conversation: a message, a start-new-conversation area with a reason, and the
 * CSAT view.
 */
public final class FooterViewHolder extends j1_2 implements View.OnClickListener, CsatListener {
  public final MemoryConversationUpdater controller;
  public final View rootView;
  public final TextView footerMessage;
  public final LinearLayout newConversationLayout;
  public final Button newConversationButton;
  public final CSATView csatView;
  public final TextView newConversationReason;

  @Override
  public final void onClick(View view) {
    // Nothing happens until the controller has a session and that session has a host. The host
    // must be a ChatSessionImpl, or the cast throws.
    Object session = controller.session;
    if ((ChatSession) session != null) {
      ChatHost host = ((ChatSession) session).host;
      if (host != null) {
        ((ChatSessionImpl) host).conversationPresenter.resumeConversation();
      }
    }
  }

  /**
   * Only looks up views. No click listener is registered here.
   */
  public FooterViewHolder(MemoryConversationUpdater controller, View view) {
    super(view);
    this.controller = controller;
    rootView = view;
    footerMessage = (TextView) view.findViewById(R.id.footer_message);
    newConversationLayout = (LinearLayout) view.findViewById(R.id.hs__new_conversation);
    newConversationButton = (Button) view.findViewById(R.id.hs__new_conversation_btn);
    csatView = (CSATView) view.findViewById(R.id.csat_view_layout);
    newConversationReason = (TextView) view.findViewById(R.id.hs__new_conversation_footer_reason);
  }
}
