package app.storage;

import network.RequestParams2;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two roles. Made without arguments it is the in-memory key-value store of the running session,
 * with namespaced entries; made for a DownloadManager it hands a download's progress to the
 * listeners of its url.
 */
public final class FaqListFragment {
    public final ConcurrentHashMap<String, Serializable> values = new ConcurrentHashMap<>();
    public final DownloadManager manager;
    public final RequestParams2 params;

    public FaqListFragment() {
        this(null, null);
    }

    public FaqListFragment(DownloadManager manager, RequestParams2 params) {
        this.manager = manager;
        this.params = params;
    }

    public final Object get(String key) {
        return values.get(key);
    }

    public final void put(String key, Serializable value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public final void putString(String key, String value) {
        put(key, value);
    }

    public final String getString(String namespace, String key) {
        return (String) values.get(namespace + key);
    }

    public final void remove(String namespace, String key) {
        values.remove(namespace + key);
    }

    public final void onProgress(String url, int progress) {
        java.util.Queue<transfer.ProgressCallback> queue = manager.downloader.progressQueues.get(url);
        if (queue != null) {
            for (transfer.ProgressCallback callback : queue) {
                callback.notifyProgress(progress, url);
            }
        }
    }
}
