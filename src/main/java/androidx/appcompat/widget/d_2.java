package androidx.appcompat.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui2.MessageTypeAdapter;
import app.conversation2.ConversationPresenter;
import app.conversation3.AttachmentMessage;
import app.conversation3.ReviewRequestMessage;
import app.conversation3.UserImageMessage;

/**
 * A tap of the given kind on a chat row of the renderer: 1 an agent's file and 2 an agent's image
 * (downloaded on the first tap, opened once downloaded), 3 the review request's button (opens the
 * app's store page), 4 the person's own image (opens it).
 */
public final class d_2 implements View.OnClickListener {
    public final MessageTypeAdapter adapter;
    public final Object message;
    public final int kind;

    public d_2(MessageTypeAdapter adapter, Object message, int kind) {
        this.adapter = adapter;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.controller == null || adapter.controller.host == null) {
            return;
        }
        ConversationPresenter presenter = ((ChatSessionImpl) adapter.controller.host).presenter;
        switch (kind) {
            case 1:
            case 2:
                presenter.onAttachmentClicked((AttachmentMessage) message);
                return;
            case 3: {
                ReviewRequestMessage request = (ReviewRequestMessage) message;
                request.isAnswered = true;
                request.isButtonEnabled = false;
                request.persist();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adapter.context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.context.startActivity(intent);
                return;
            }
            case 4: {
                UserImageMessage image = (UserImageMessage) message;
                presenter.openAttachment(image.getFilePath(), image.contentType);
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown click kind " + kind);
        }
    }
}
