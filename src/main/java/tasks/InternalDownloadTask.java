/*
 * Gives DownloadTask a storage directory named support_downloads inside the app's private files
 * directory. The context is kept so that this directory can be found when directory() is called.
 */
package tasks;

import android.content.Context;

import app.storage.FaqListFragment;

import downloader.ResultNotifier;
import downloader.ResultRecorder;

import files.FileSaver;

import transfer.DownloadRequest;

import java.io.File;

/**
 * Saves into the app's own files.
 */
public final class InternalDownloadTask extends DownloadTask {
    public final Context context;

    public InternalDownloadTask(Context context, DownloadRequest request, FileSaver fileSaver, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        super(request, fileSaver, progressHandler, notifier, recorder);
        this.context = context;
    }

    @Override
    public File directory() {
        // A new File is built on each call, so the result follows getFilesDir(). Nothing here
        // creates the folder.
        return new File(context.getFilesDir(), "support_downloads");
    }
}
