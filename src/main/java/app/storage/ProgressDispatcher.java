/*
 * Passes download progress for a url to each listener the DownloadManager currently holds for it,
 * iterating a copy so the map can change meanwhile.
 */
package app.storage;

import java.util.Iterator;

import download.ResponseListener;
import transfer.ProgressCallback;

public final class ProgressDispatcher
implements ProgressCallback {

    public final DownloadManager manager;

    public ProgressDispatcher(DownloadManager manager)
    {
        this.manager = manager;
    }


    @Override
    public final void notifyProgress(int progress, String url)
    {
        // Once a result has cleared the url's entry, this finds no listeners and does nothing.
        Iterator it = this.manager.getListeners(url).iterator();

        while(it.hasNext()) {

            ResponseListener listener = (ResponseListener) it.next();
            listener.onProgress(progress);
        }
    }
}
