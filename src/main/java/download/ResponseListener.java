package download;

/**
 * Hears how a download goes: progress in percent, then the saved path or the failure code.
 */
public interface ResponseListener {
    void onSuccess(String url, String path, String mimeType);

    void onFailure(int code, String url);

    void onProgress(int progress);
}
