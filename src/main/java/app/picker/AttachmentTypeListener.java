package app.picker;

import android.content.Intent;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui.ReplyBoxView;

/**
 * Opens the system's file picker for the attachment type chosen in the attachment picker (1 image,
 * 2 video, 3 any file); the chat screen gets the picked file back.
 */
public final class AttachmentTypeListener {
    public static final int REQUEST_PICK_FILE = 1001;
    public final ReplyBoxView replyBox;

    public AttachmentTypeListener(ReplyBoxView replyBox) {
        this.replyBox = replyBox;
    }

    public final void onAttachmentTypeSelected(int type) {
        ChatSessionImpl chat = (ChatSessionImpl) replyBox.callbacks;
        chat.attachmentType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type == 1 ? "image/*" : type == 2 ? "video/*" : "*/*");
        chat.startActivityForResult(intent, REQUEST_PICK_FILE);
    }
}
