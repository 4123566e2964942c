/*
 * Forwards every edit of the watched field to the new-conversation presenter. Each change copies
 * the text into a String and queues a MessageLoadTask with mode 2 through the presenter's
 * sdk.runOnWorker, so the presenter is not touched inside the callback.
 */
package app.chat.ui;

import app.conversation2.MessageLoadTask;
import app.conversation2.NewConversationPresenter;

public final class ConversationTextWatcher extends SimpleTextWatcher {
   public final NewConversationFragment host;

   public ConversationTextWatcher(NewConversationFragment host) {
      this.host = host;
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      NewConversationPresenter presenter = this.host.presenter;
      String value = text.toString();
      presenter.sdk.runOnWorker(new MessageLoadTask(presenter, value, 2));
   }
}
