/*
 * Holds what downloads share: the app context, the FAQ store with the download cache built on it,
 * the thread pool, and per-url queues of completion and progress callbacks. ResultNotifier removes
 * and calls these queues when a url finishes.
 */
package downloader;

import android.content.Context;
import android.os.Build;

import app.storage.FaqMarkStore;

import transfer.CompletionCallback;
import transfer.ProgressCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs downloads on its pool; the callbacks of a running download are queued by url, so a second
 * request for the same url joins it.
 */
public final class Downloader {
    public final Context context;
    public final FaqMarkStore cacheStore;
    public final DownloadCache downloadCache;
    public final ThreadPoolExecutor executor;
    /**
     * Keyed by url. ResultNotifier.finish removes a url's queue and calls each callback in it.
     */
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<CompletionCallback>> completionQueues = new ConcurrentHashMap<>();
    /**
     * Removed together with the completion queue of the same url when that download finishes.
     */
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<ProgressCallback>> progressQueues = new ConcurrentHashMap<>();

    public Downloader(Context context, FaqMarkStore cacheStore, ThreadPoolExecutor executor) {
        this.context = context;
        this.cacheStore = cacheStore;
        // The cache reads and writes through the same store passed in here.
        this.downloadCache = new DownloadCache(cacheStore);
        this.executor = executor;
    }

    public static boolean isAndroidQOrAbove() {
        // Q is API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public final boolean hasStoragePermission() {
        // Checks the WRITE_EXTERNAL_STORAGE permission by passing the app context to q_2.h.
        return com.helpshift.util.q_2.h(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
