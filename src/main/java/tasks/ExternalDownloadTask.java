/*
 * Downloads into a directory under external storage. directory() resolves directoryPath against
 * Environment.getExternalStorageDirectory() on each call and never returns null. So the body is
 * always saved to a file and recorded, never kept in memory.
 */
package tasks;

import android.os.Environment;

import app.storage.FaqListFragment;

import downloader.ResultNotifier;
import downloader.ResultRecorder;

import files.FileSaver;

import transfer.DownloadRequest;

import java.io.File;

/**
 * Saves into external storage under the given path (before Android Q, with the storage
 * permission).
 */
public final class ExternalDownloadTask extends DownloadTask {
    public final String directoryPath;
    public final boolean internal;

    public ExternalDownloadTask(DownloadRequest request, String directoryPath, boolean internal, FileSaver fileSaver, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        super(request, fileSaver, progressHandler, notifier, recorder);
        this.directoryPath = directoryPath;
        this.internal = internal;
    }

    @Override
    public File directory() {
        // directoryPath is joined under the storage root by File(parent, child), so even a path
        // starting with a slash still lands inside that root.
        return new File(Environment.getExternalStorageDirectory(), directoryPath);
    }
}
