package downloader;

import transfer.CompletionCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Tells everyone waiting on a url how its download went,. The queues
 * of a url are dropped when it ends.
 */
public final class ResultNotifier {
    public final Downloader downloader;

    public ResultNotifier(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void finish(boolean success, String url, Object data, int code, String mimeType) {
        ConcurrentLinkedQueue<CompletionCallback> queue = downloader.completionQueues.remove(url);
        downloader.progressQueues.remove(url);
        if (queue != null) {
            for (CompletionCallback callback : queue) {
                callback.onResult(success, url, data, code, mimeType);
            }
        }
    }
}
