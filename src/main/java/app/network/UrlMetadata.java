package app.network;

/** What is known about a fetched url: its ETag, when it was last fetched and whether that worked. */
public final class UrlMetadata {
    public final String etag;
    public final long lastFetchTs;
    public final boolean lastFetchSuccess;

    public UrlMetadata(String etag, long lastFetchTs, boolean lastFetchSuccess) {
        this.etag = etag;
        this.lastFetchTs = lastFetchTs;
        this.lastFetchSuccess = lastFetchSuccess;
    }
}
