package transfer;

/**
 * One download: url, the file name to save under (null: the url's last part), the directory
 * inside the chosen storage, and whether it may be cached.
 */
public final class DownloadRequest {
    public final String url;
    public final String fileName;
    public final String directory;
    public final boolean cached;

    public DownloadRequest(String url, String fileName, String directory, boolean cached) {
        this.url = url;
        this.fileName = fileName;
        this.directory = directory;
        this.cached = cached;
    }

    public final String targetName() {
        if (fileName != null && !fileName.isEmpty()) {
            return fileName;
        }
        String path = android.net.Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? "download" : path;
    }
}
