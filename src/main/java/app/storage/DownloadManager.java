/*
 * Starts file downloads and routes their progress and results to listeners subscribed by url.
 * enqueue first records the listener in listenersByUrl. It then answers from the download cache
 * when a readable cached file exists, joins a download already queued for the same url, or builds
 * a storage task for the chosen directory and runs it on a five-thread pool. Per-url
 * ProgressDispatcher and CompletionDispatcher objects read the listener set through getListeners,
 * and the completion side removes the url's entry. listenersByUrl is guarded by this object's
 * monitor.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.i0_2;
import androidx.appcompat.app.r_2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import download.ResendRequest;
import download.ResponseListener;
import download.ResponseSink;
import downloader.DownloadOptions;
import downloader.Downloader;
import downloader.ResultNotifier;
import downloader.ResultRecorder;
import files.FileSaver;
import network.RequestParams2;
import tasks.DownloadTask;
import tasks.ExternalDownloadTask;
import tasks.InternalDownloadTask;
import tasks.MediaStoreDownloadTask;
import tasks.MemoryDownloadTask;
import tasks.ScopedDownloadTask;
import threading.NamedThreadFactory;
import transfer.CompletionCallback;
import transfer.DownloadRequest;
import transfer.ProgressCallback;

// this is used to subscribe from url to listener.
public final class DownloadManager
implements ResponseSink {

    public final Downloader downloader;
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;

    public DownloadManager(Context context, r_2 preferences)
    {
        FaqMarkStore cacheManager = new FaqMarkStore(preferences);
        LinkedBlockingQueue<Runnable> tasksQueue = new LinkedBlockingQueue<>();

        // Core and maximum size are both 5 and the queue is unbounded, so at most five downloads
        // run at once and the rest wait. The one-second keep-alive does not end core threads by
        // default.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5,
                5, 1, timeUnit,
                tasksQueue, new NamedThreadFactory("sp-dwnld"));

        this.downloader = new Downloader(context, cacheManager, executor);
    }


    /**
     * download completion listeners, keyed by url.
     */
    public HashMap<String, Set<ResponseListener>> listenersByUrl = new HashMap();


    /**
     * enqueues download request and also adds download completion subscriber.
     *
     * @param listener : subscriber for download callback
     */
    public final void enqueue(ResendRequest request,
                        int downloadDirectory,
                        RequestParams2 params,
                        ResponseListener listener)
    {
        String url = request.url;

        // Registering comes before any cache check because a cache hit below calls
        // completionDispatcher synchronously, and that call finds this listener through
        // getListeners. A listener already in the set is not added twice.
        synchronized(DownloadManager.this) {

            // add a listener by url, so that we can listen for download completion
            // on this request
            Set<ResponseListener> listeners = this.listenersByUrl.get(url);

            if(listeners == null) {

                listeners = new HashSet<ResponseListener>();
            }

            listeners.add(listener);
            this.listenersByUrl.put(url, listeners);
        }

        String fileName = request.fileName;
        boolean cached = request.cached;
        String dir = request.directory;

        DownloadRequest downloadRequest = new DownloadRequest(url,
                fileName, dir, cached);

        // noCache turns off both the cache lookup below and the options' cacheable flag.
        boolean isCacheable = !request.noCache;
        Downloader downloader = this.downloader;

        if(downloadDirectory == 0) {
            throw null;
        }

        // map the directory type onto the options' 1-based value
        int dirIndex = downloadDirectory - 1;
        boolean isInternal = false;
        int dirType;

        // For example, downloadDirectory 1 gives dirIndex 0, so dirType 1 with isInternal true. 2
        // gives dirType 2, 3 gives dirType 3, and any other non-zero value throws
        // IllegalStateException.
        if(dirIndex != 0) {
            if(dirIndex != 1) {
                if(dirIndex != 2) {
                    throw new IllegalStateException("Unsupported download Dir type");
                }
                dirType = 3;
            }
            else {
                dirType = 2;
            }
        }
        else {
            dirType = 1;
            isInternal = true;
        }

        DownloadOptions options = new DownloadOptions();
        options.cacheable = isCacheable;
        options.isInternal = isInternal;
        // Set true here, so the task chosen below writes through a FileSaver; directoryPath is
        // left empty.
        options.saveToStorage = true;
        options.directoryPath = "";
        options.directoryType = dirType;

        FaqListFragment progressHandler = new FaqListFragment(this, params);
        ProgressDispatcher progressDispatcher = new ProgressDispatcher(this);
        CompletionDispatcher completionDispatcher = new CompletionDispatcher(this);

        if(options.cacheable) {

            // answer from an earlier download when its file is still readable
            HashMap cachedDownloads = (HashMap) ((FaqMarkStore) downloader.downloadCache.store)
                    .preferences.D("hs-cached-downloads");
            String cachedPath;

            // A missing map or a missing or empty entry for the url means there is no cached path.
            if(cachedDownloads == null) {

                cachedPath = null;
            }
            else {

                cachedPath = (String) cachedDownloads.get(url);
            }

            if(!TextUtils.isEmpty(cachedPath)) {

                // A path that i0_2.y accepts is kept only while i0_2.c returns true for it with
                // the context. Any other path is kept only if it exists as a readable File. A
                // dropped path also loses its cache entry, so the next enqueue downloads again.
                if(i0_2.y(cachedPath)) {

                    if(!i0_2.c(downloader.context, cachedPath)) {

                        downloader.downloadCache.removeEntry(url);
                        cachedPath = null;
                    }
                }
                else {

                    File file = new File(cachedPath);

                    if(!file.exists() || !file.canRead()) {

                        downloader.downloadCache.removeEntry(url);
                        cachedPath = null;
                    }
                }
            }
            else {

                cachedPath = null;
            }

            if(!TextUtils.isEmpty(cachedPath)) {

                // A hit is answered at once on the caller's thread, with code 200 and an empty
                // mime type, and no queue or task is created.
                completionDispatcher.onResult(true, url, cachedPath, 200, "");
                return;
            }
        }

        // Both queues must be present to join a running download; if either is missing, fresh
        // queues replace both.
        ConcurrentLinkedQueue<CompletionCallback> completionQueue = downloader.completionQueues.get(url);
        ConcurrentLinkedQueue<ProgressCallback> progressQueue = downloader.progressQueues.get(url);

        // Joining adds only the new dispatchers, since the listener is already in the shared set.
        // Whichever dispatcher handles the result first notifies every listener of the url and
        // clears the entry; any dispatcher called after that finds an empty set.
        if(completionQueue != null && progressQueue != null) {

            // a download for this url is already running, just subscribe to it
            completionQueue.add(completionDispatcher);
            progressQueue.add(progressDispatcher);
        }
        else {

            ConcurrentLinkedQueue<CompletionCallback> newCompletionQueue = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<ProgressCallback> newProgressQueue = new ConcurrentLinkedQueue<>();
            newCompletionQueue.add(completionDispatcher);
            newProgressQueue.add(progressDispatcher);
            // The queues are put in place before the task executes, so a later enqueue for this
            // url joins them instead of starting another download.
            downloader.completionQueues.put(url, newCompletionQueue);
            downloader.progressQueues.put(url, newProgressQueue);

            ResultNotifier resultNotifier = new ResultNotifier(downloader);
            ResultRecorder resultRecorder = new ResultRecorder(downloader, options);
            DownloadTask task;

            if(!options.saveToStorage) {

                task = new MemoryDownloadTask(downloadRequest, progressHandler,
                        resultNotifier, resultRecorder);
            }
            else {

                FaqMarkStore cacheStore = downloader.cacheStore;
                FileSaver fileSaver = new FileSaver(downloadRequest, cacheStore);
                // typeIndex 0 saves internally. 1 uses a scoped task on Android Q and above, and
                // otherwise an external task that needs storage permission. 2 falls back from the
                // media store task to an external task, and then to an internal one.
                int typeIndex = com.google.android.material.datepicker.k_2.b(options.directoryType);

                if(typeIndex != 0) {

                    if(typeIndex != 1) {

                        if(typeIndex != 2) {
                            throw new IllegalStateException("Unsupported download Dir type");
                        }

                        if(Downloader.isAndroidQOrAbove()) {

                            Context context = downloader.context;
                            task = new MediaStoreDownloadTask(context, downloadRequest, fileSaver,
                                    progressHandler, resultNotifier, resultRecorder);
                        }
                        else if(downloader.hasStoragePermission()) {

                            String directoryPath = options.directoryPath;
                            boolean internal = options.isInternal;
                            task = new ExternalDownloadTask(downloadRequest, directoryPath, internal,
                                    fileSaver, progressHandler, resultNotifier, resultRecorder);
                        }
                        else {

                            Context context = downloader.context;
                            task = new InternalDownloadTask(context, downloadRequest, fileSaver,
                                    progressHandler, resultNotifier, resultRecorder);
                        }
                    }
                    else if(Downloader.isAndroidQOrAbove()) {

                        Context context = downloader.context;
                        task = new ScopedDownloadTask(context, downloadRequest, fileSaver,
                                progressHandler, resultNotifier, resultRecorder);
                    }
                    else {

                        // Unlike index 2, there is no internal fallback here. Without permission
                        // below Q the exception goes to the caller, after the queues for this url
                        // are removed.
                        if(!downloader.hasStoragePermission()) {
                            downloader.completionQueues.remove(url);
                            downloader.progressQueues.remove(url);
                            throw new IllegalStateException("External storage permission is not granted on below Android-Q device");
                        }

                        String directoryPath = options.directoryPath;
                        boolean internal = options.isInternal;
                        task = new ExternalDownloadTask(downloadRequest, directoryPath, internal,
                                fileSaver, progressHandler, resultNotifier, resultRecorder);
                    }
                }
                else {

                    Context context = downloader.context;
                    task = new InternalDownloadTask(context, downloadRequest, fileSaver,
                            progressHandler, resultNotifier, resultRecorder);
                }
            }

            // When all five threads are busy, execute leaves the task waiting in the unbounded
            // queue.
            downloader.executor.execute(task);
        }
    }


    /**
     *
     * @param url
     * @return copy of the download completion listeners for the url
     */
    public final synchronized HashSet<ResponseListener> getListeners(String url)
    {
        // Returns a new set on every call, empty for an unknown url and never null, so callers can
        // iterate it outside the lock while enqueue changes the stored set.
        HashSet<ResponseListener> responseListeners = null;
        Set<ResponseListener> existing = this.listenersByUrl.get(url);

        if(existing == null) {

            responseListeners = new HashSet();
        }
        else {

            responseListeners = new HashSet<>(existing);
        }

        return responseListeners;
    }

}
