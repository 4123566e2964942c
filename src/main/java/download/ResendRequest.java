package download;

/**
 * A file to download: its url, the name to save it under (null: taken from the url) and whether
 * it may be answered from earlier downloads.
 */
public final class ResendRequest {
    public final String url;
    public final String fileName;
    public final boolean cached;
    public final boolean noCache;
    public String directory;

    public ResendRequest(String url, String fileName, boolean cached) {
        this.url = url;
        this.fileName = fileName;
        this.cached = cached;
        this.noCache = !cached;
    }
}
