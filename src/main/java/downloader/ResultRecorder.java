package downloader;

/**
 * Keeps a saved download in the cache when its options allow it.
 */
public final class ResultRecorder {
    public final Downloader downloader;
    public final DownloadOptions options;

    public ResultRecorder(Downloader downloader, DownloadOptions options) {
        this.downloader = downloader;
        this.options = options;
    }

    public final void record(String url, String path) {
        if (options.cacheable) {
            downloader.downloadCache.putEntry(url, path);
        }
    }
}
