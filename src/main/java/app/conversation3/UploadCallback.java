/*
 * Feeds upload events back into one UploadMessage: success stores the uri, saves the message and
 * sets state 6; failure sets state 1; each progress tick updates progress and persists it.
 */
package app.conversation3;

import app.storage.DownloadComponent;
import app.upload.UploadListener;

public final class UploadCallback implements UploadListener {
    public final UploadMessage message;

    public UploadCallback(final UploadMessage v) {
        this.message = v;
    }

    @Override
    public final void onSuccess(final String id, final String uri, String mParent) {
        message.uri = uri;
        ((DownloadComponent) message.provider).getFileStore().saveMessage(this.message);
        this.message.setState(6);
    }

    @Override
    public final void onFailure(int mLevel, String mNewList) {
        this.message.setState(1);
    }

    @Override
    public final void onProgress(final int v) {
        this.message.progress = v;
        this.message.persist();
    }
}
