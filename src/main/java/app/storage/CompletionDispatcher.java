/*
 * Forwards the outcome of a download to the listeners the DownloadManager holds for its url. On
 * success the data goes on as a string with its mime type, and on failure the HTTP code goes on.
 * Either way the url's entry in listenersByUrl is cleared, so a later enqueue for that url starts
 * a fresh set.
 */
package app.storage;

import java.util.Iterator;
import java.util.Set;

import download.ResponseListener;
import transfer.CompletionCallback;

public final class CompletionDispatcher
implements CompletionCallback {

    /**
     * Source of the listener sets and also the lock that guards listenersByUrl.
     */
    public final DownloadManager manager;

    public CompletionDispatcher(DownloadManager manager)
    {
        this.manager = manager;
    }


    @Override
    public final void onResult(boolean result,
                         String url,
                         Object data,
                         int httpResponseCode,
                         String mimeType)
    {
        if(result) {

            // data must be non-null here. On a cache hit, DownloadManager passes the cached file
            // path, so listeners receive that path.
            String resultData = data.toString();
            DownloadManager manager = this.manager;
            Set<ResponseListener> listeners;

            // Copying and removing under one lock keeps an enqueue from adding a listener between
            // the two steps, which would drop it without a callback.
            synchronized(manager) {


                // dispatch on success
                listeners = manager.getListeners(url);

                // drop the listeners registered for this url
                synchronized(manager) {
                    manager.listenersByUrl.remove(url);
                }
            }

            // Callbacks run outside the lock, so a listener may call back into the manager, for
            // example to enqueue again.
            Iterator it = listeners.iterator();

            while(it.hasNext()) {

                ResponseListener listener = (ResponseListener) it.next();
                listener.onSuccess(url, resultData, mimeType);
            }

            return;
        }

        DownloadManager manager = this.manager;
        Set<ResponseListener> listeners;

        synchronized(manager) {

            // dispatch on failure
            listeners = manager.getListeners(url);

            // drop the listeners registered for this url
            synchronized (manager) {
                manager.listenersByUrl.remove(url);
            }
        }

        Iterator it = listeners.iterator();

        while(it.hasNext()) {

            ResponseListener listener = (ResponseListener) it.next();
            listener.onFailure(httpResponseCode, url);
        }
    }
}
