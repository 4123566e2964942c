package source;

import download.ResponseListener;

/**
 * Hands the end of a picture's download to the one who asked for it.
 */
public final class SourceCallback implements ResponseListener {
    public final com.helpshift.util.c_2 callback;
    public final int attempt;

    public SourceCallback(com.helpshift.util.c_2 callback, int attempt) {
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public void onSuccess(String url, String path, String mimeType) {
        callback.a(path);
    }

    @Override
    public void onFailure(int code, String url) {
        callback.b(new Exception("Download failed with " + code + " for " + url));
    }

    @Override
    public void onProgress(int progress) {
    }
}
