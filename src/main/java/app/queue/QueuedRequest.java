package app.queue;

import app.request.UploadRequest;

/**
 * A refused request waiting to be reported.
 */
public final class QueuedRequest {
    public final UploadRequest request;

    public QueuedRequest(UploadRequest request) {
        this.request = request;
    }
}
