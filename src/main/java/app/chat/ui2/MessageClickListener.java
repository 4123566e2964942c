package app.chat.ui2;

import android.view.View;

import app.chat.ui.ChatScreen;
import app.chat.ui.MessagesController;
import app.conversation2.ActionHandler;
import app.conversation2.ConversationPresenter;
import app.conversation3.UploadCallback;
import app.conversation3.UploadMessage;
import app.storage.DownloadComponent;
import app.storage.DownloadManager;
import download.Downloader;
import download.ResendRequest;
import requests.RequestParams2;

/**
 * Handles clicks on an upload message row. Nothing happens without a controller listener, and that
 * listener is cast to ChatScreen.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final UploadMessage message;
    public final AttachmentMessageRenderer owner;

    @Override
    public final void onClick(View view) {
        MessagesController controller = this.owner.controller;
        MessageItemListener listener = controller.listener;
        if (listener != null) {
            ActionHandler actionHandler = ((ChatScreen) listener).conversationRenderer.viewModel.actionHandler;
            int uploadState = this.message.uploadState;
            // State 6 opens the attachment; state 1 resets the progress and enqueues it again.
            if (uploadState == 6 && actionHandler != null) {
                UploadMessage uploadMessage = this.message;
                ((ConversationPresenter) actionHandler).openAttachment(uploadMessage.getValidUri(), uploadMessage.path);
            } else if (uploadState == 1) {
                UploadMessage uploadMessage2 = this.message;
                // Progress is cleared and the state set to 2 before enqueueing, so the new attempt
                // starts from zero.
                uploadMessage2.progress = 0;
                uploadMessage2.setState(2);
                ResendRequest resendRequest = new ResendRequest(uploadMessage2.mimeType, uploadMessage2.path, uploadMessage2.done);
                // The platform must be a DownloadComponent whose manager is a DownloadManager, or
                // the casts throw.
                Downloader downloader = ((DownloadComponent) uploadMessage2.platform).getDownloadManager();
                RequestParams2 requestParams2 = new RequestParams2(uploadMessage2.domain, uploadMessage2.platform);
                ((DownloadManager) downloader).enqueue(resendRequest, 1, requestParams2, new UploadCallback(uploadMessage2));
            }
        }
    }

    public MessageClickListener(AttachmentMessageRenderer owner, UploadMessage message) {
        this.owner = owner;
        this.message = message;
    }
}
