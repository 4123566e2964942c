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
 * Saves into the app's own part of external storage (no permission needed from Android Q on).
 */
public final class ScopedDownloadTask extends DownloadTask {
    public final Context context;

    public ScopedDownloadTask(Context context, DownloadRequest request, FileSaver fileSaver, FaqListFragment progressHandler, ResultNotifier notifier, ResultRecorder recorder) {
        super(request, fileSaver, progressHandler, notifier, recorder);
        this.context = context;
    }

    @Override
    public File directory() {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
