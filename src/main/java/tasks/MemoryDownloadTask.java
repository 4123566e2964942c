package tasks;

import app.storage.FaqListFragment;

import downloader.ResultNotifier;
import downloader.ResultRecorder;

import transfer.DownloadRequest;

import java.io.File;

/**
 * A DownloadTask given neither a FileSaver nor a directory. The other tasks shown each supply
 * both.
 */
public final class MemoryDownloadTask extends DownloadTask {
    public MemoryDownloadTask(DownloadRequest request, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        super(request, null, progressHandler, notifier, recorder);
    }

    @Override
    public File directory() {
        // Null, where the other tasks return a folder.
        return null;
    }
}
