/*
 * Fetches request.url with HttpURLConnection on the calling thread and reports the outcome through
 * notifier.finish. The subclass's directory() decides where the body goes. A directory means the
 * body is streamed to a file through the FileSaver, and its absolute path is both reported and
 * recorded for the url. Null means the whole body is read into memory as UTF-8 text. Non-2xx
 * responses and thrown exceptions are reported as failures with no data.
 */
package tasks;

import app.storage.FaqListFragment;

import downloader.ResultNotifier;
import downloader.ResultRecorder;

import files.FileSaver;

import transfer.DownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url and keeps the body: in a file of the directory the subclass picks, or in memory
 * when it picks none. The end goes to everyone waiting on the url.
 */
public abstract class DownloadTask implements Runnable {
    public final DownloadRequest request;
    public final FileSaver fileSaver;
    public final FaqListFragment progressHandler;
    public final ResultNotifier notifier;
    public final ResultRecorder recorder;

    public DownloadTask(DownloadRequest request, FileSaver fileSaver, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        this.request = request;
        this.fileSaver = fileSaver;
        this.progressHandler = progressHandler;
        this.notifier = notifier;
        this.recorder = recorder;
    }

    /** The directory the file goes into; null keeps the body in memory. */
    public abstract File directory();

    @Override
    public final void run() {
        int status = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            status = connection.getResponseCode();
            // Any status outside 200 to 299 fails without reading the body. For example, a 304 or
            // 404 is passed to finish with that code and null data.
            if (status < 200 || status >= 300) {
                connection.disconnect();
                notifier.finish(false, request.url, null, status, null);
                return;
            }
            String mimeType = connection.getContentType();
            long length = connection.getContentLengthLong();
            Object data;
            try (InputStream in = connection.getInputStream()) {
                File directory = directory();
                if (directory == null) {
                    // The whole body is buffered and decoded as UTF-8, so what is reported is
                    // text, not raw bytes.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    data = out.toString("UTF-8");
                } else {
                    // Saver progress goes to the progress handler keyed by the url. length is -1
                    // when the server sends no Content-Length.
                    File file = fileSaver.save(directory, in, length, percent -> progressHandler.onProgress(request.url, percent));
                    data = file.getAbsolutePath();
                    recorder.record(request.url, file.getAbsolutePath());
                }
            }
            connection.disconnect();
            // A missing content type is reported as an empty string rather than null.
            notifier.finish(true, request.url, data, status, mimeType == null ? "" : mimeType);
        } catch (Exception e) {
            com.helpshift.util.i_2.logError("Error downloading " + request.url, e);
            // status stays 0 when the failure came before a response code was read, for example a
            // connect timeout.
            notifier.finish(false, request.url, null, status, null);
        }
    }
}
