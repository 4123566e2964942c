/*
 * Reacts to a tap on an upload message row according to the message's upload state, reaching the
 * presenter and the download manager through the owning renderer's controller. Depending on that
 * state, the tap either opens the attachment through the presenter or resends it through the
 * provider's download manager. In the resend case, an UploadCallback bound to the same message
 * receives the outcome; any other state is ignored.
 */
package app.chat.ui2;

import android.view.View;

import app.chat.ui.ChatSessionImpl;
import app.chatui.MessagesAdapter;
import app.conversation2.ActionHandler;
import app.conversation2.ConversationPresenter;
import app.conversation3.UploadCallback;
import app.conversation3.UploadMessage;
import app.storage.DownloadComponent;
import app.storage.DownloadManager;
import download.ResendRequest;
import download.ResponseSink;
import network.RequestParams2;

/**
 * Handles clicks on an upload message row. Nothing happens without a controller listener, and that
 * listener is cast to ChatSessionImpl.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final UploadMessage message;
    public final AttachmentMessageRenderer owner;

    @Override
    public final void onClick(View view) {
        MessagesAdapter controller = this.owner.controller;
        ChatHost listener = controller.host;
        if (listener != null) {
            // The presenter is read from the session. State 6 still does nothing when the
            // presenter is null, while the resend path does not need it.
            ActionHandler actionHandler = ((ChatSessionImpl) listener).presenter;
            int uploadState = this.message.uploadState;
            // State 6 opens the attachment; state 1 resets the progress and enqueues it again.
            if (uploadState == 6 && actionHandler != null) {
                UploadMessage uploadMessage = this.message;
                ((ConversationPresenter) actionHandler).openAttachment(uploadMessage.getValidUri(), uploadMessage.fileName);
            } else if (uploadState == 1) {
                UploadMessage uploadMessage2 = this.message;
                uploadMessage2.progress = 0;
                // Progress is cleared and the state is moved to 2 before enqueueing. A second tap
                // while in state 2 then matches neither branch, so the same message is not
                // enqueued twice from here.
                uploadMessage2.setState(2);
                ResendRequest resendRequest = new ResendRequest(uploadMessage2.mimeType, uploadMessage2.fileName, uploadMessage2.done);
                ResponseSink downloader = ((DownloadComponent) uploadMessage2.provider).getDownloadManager();
                RequestParams2 requestParams2 = new RequestParams2(uploadMessage2.authInfo, uploadMessage2.provider);
                ((DownloadManager) downloader).enqueue(resendRequest, 1, requestParams2, new UploadCallback(uploadMessage2));
            }
        }
    }

    public MessageClickListener(AttachmentMessageRenderer owner, UploadMessage message) {
        this.owner = owner;
        this.message = message;
    }
}
