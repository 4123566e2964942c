package app.chat.ui2;

import android.os.Bundle;
import android.view.View;

import app.chat.ui.ChatSession;
import app.chat.ui.ChatSessionImpl;
import app.conversation3.ScreenshotRequestItem;
import app.ui.SupportActivity;

public final class AttachmentModeClickListener implements View.OnClickListener {
  public final MessageAdapter parent;
  public final ScreenshotRequestItem message;

  @Override
  public final void onClick(View view) {
    ScreenshotRequestItem message = this.message;
    // Acts only when attachments are not allowed and the request is rejected. Otherwise the tap is
    // ignored.
    if (!message.attachmentsAllowed && message.isRejected) {
      ChatSession session = parent.session;
      if (session != null) {
        ChatHost host = session.host;
        if (host != null) {
          ChatSessionImpl chat = (ChatSessionImpl) host;
          // These chat fields are set before the bundle is built because the bundle reads them
          // back. Attachments are enabled in the composer before the screen opens.
          chat.refersId = message.refersId;
          chat.attachmentType = 1;
          chat.conversationPresenter.composer.setAttachmentsEnabled(true);
          Bundle bundle = new Bundle();
          bundle.putInt("key_attachment_mode", 3);
          bundle.putString("key_refers_id", chat.refersId);
          // The activity must be a SupportActivity, or the cast throws.
          bundle.putInt("key_attachment_type", chat.attachmentType);
          ((SupportActivity) chat.activity).openFragment(bundle);
        }
      }
    }
  }

  public AttachmentModeClickListener(MessageAdapter parent, ScreenshotRequestItem message) {
    this.parent = parent;
    this.message = message;
  }
}
