/*
 * A DownloadTask that saves into the device's public Downloads directory, which all apps share.
 * Every constructor argument except the context goes straight to DownloadTask.
 */
package tasks;

import android.content.Context;
import android.os.Environment;

import app.storage.FaqListFragment;

import downloader.ResultNotifier;
import downloader.ResultRecorder;

import files.FileSaver;

import transfer.DownloadRequest;

import java.io.File;

/**
 * Saves into the shared Downloads directory.
 */
public final class MediaStoreDownloadTask extends DownloadTask {
    public final Context context;

    public MediaStoreDownloadTask(Context context, DownloadRequest request, FileSaver fileSaver, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        super(request, fileSaver, progressHandler, notifier, recorder);
        this.context = context;
    }

    @Override
    public File directory() {
        // A static platform lookup. Unlike the app-private directories used by the other tasks, it
        // is found without the stored Context.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }
}
