package task;

import androidx.appcompat.app.r_2;

import download.ResponseListener;

/** Keeps the path of a finished download in the settings, under the given key. */
public final class CompletionTask implements ResponseListener {
    public final r_2 store;
    public final String key;

    public CompletionTask(r_2 store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final void onSuccess(String url, String path, String mimeType) {
        store.L(key, path);
    }

    @Override
    public final void onFailure(int code, String url) {
        com.helpshift.util.i_2.logWarn("Download of " + url + " failed with " + code, null, null);
    }

    @Override
    public final void onProgress(int progress) {
    }
}
