package app.chat.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.i0_2;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation3.ScreenshotRequestItem;

public final class AttachmentModeClickListener implements View.OnClickListener {
  public final MessageAdapter parent;
  public final ScreenshotRequestItem message;

  @Override
  public final void onClick(View view) {
    ScreenshotRequestItem message = this.message;
    // Acts while the request is open and images may be attached, as when the button shows.
    // Otherwise the tap is ignored.
    if (!message.answered && Boolean.TRUE.equals(message.imageAttachmentAllowed)) {
      MessagesAdapter session = parent.controller;
      if (session != null) {
        ChatHost host = session.host;
        if (host != null) {
          ChatSessionImpl chat = (ChatSessionImpl) host;
          // These chat fields are set before the bundle is built because the bundle reads them
          // back. Attachments are enabled in the composer before the screen opens.
          chat.refersId = message.refersId;
          chat.attachmentType = 1;
          chat.presenter.composer.setAttachmentsEnabled(true);
          Bundle bundle = new Bundle();
          bundle.putInt("key_attachment_mode", 3);
          bundle.putString("key_refers_id", chat.refersId);
          // The support screen that holds the chat opens the screenshot screen.
          bundle.putInt("key_attachment_type", chat.attachmentType);
          i0_2.u(chat).openFragment(bundle);
        }
      }
    }
  }

  public AttachmentModeClickListener(MessageAdapter parent, ScreenshotRequestItem message) {
    this.parent = parent;
    this.message = message;
  }
}
