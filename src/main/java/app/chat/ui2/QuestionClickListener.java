/*
 * Opens a single FAQ question when a suggested question in the chat is tapped. The click takes the
 * question's id and language from the attachment and its source from the suggestion's faqId. It
 * writes them into the flow controller's bundle and hands a SingleQuestionFragment for the flow
 * container to i0_2.F. Nothing happens when the adapter has no host.
 */
package app.chat.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.k2_2;

import com.helpshift.R;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation3.Attachment;
import app.conversation3.SuggestionRead;
import app.controller.FlowController;
import app.ui.SingleQuestionFragment;
import app.ui.util.AppUtils2;

public final class QuestionClickListener implements View.OnClickListener {
  public final ChatAdapter fragment;
  public final SuggestionRead item;
  public final Attachment question;

  @Override
  public final void onClick(View view) {
    MessagesAdapter session = fragment.controller;
    SuggestionRead item = this.item;
    Attachment question = this.question;
    String value = question.value;
    String type = question.type;
    ChatHost host = session.host;
    if (host != null) {
      ChatSessionImpl chat = (ChatSessionImpl) host;
      FlowController flow = chat.getFlowController();
      String source = item.faqId;
      k2_2 listener = new k2_2(chat, item, value);

      // The large-screen check, despite the variable's name, is what the fragment receives as its
      // layout flag.
      boolean isLandscape = AppUtils2.isLargeScreen(flow.context);
      Bundle bundle = flow.bundle;
      // These three keys go into the flow controller's own bundle and stay there after the click;
      // only the copy made below gets the decomp flag.
      bundle.putString("questionPublishId", value);
      bundle.putString("questionLanguage", type);
      bundle.putString("questionSource", source);
      bundle = new Bundle(bundle);
      bundle.putBoolean("decomp", true);

      androidx.appcompat.app.i0_2.F(
              flow.fragmentManager,
              R.id.flow_fragment_container,
              SingleQuestionFragment.newInstance(
                      bundle,
                      3,
                      isLandscape,
                      listener
              ),
              null
      );
    }
  }

  public QuestionClickListener(ChatAdapter fragment, SuggestionRead item, Attachment question) {
    this.fragment = fragment;
    this.item = item;
    this.question = question;
  }
}
