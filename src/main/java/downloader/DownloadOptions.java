package downloader;

/**
 * Where and how a download is kept: directoryType 1 internal, 2 app-specific external, 3 public
 * downloads.
 */
public final class DownloadOptions {
    public boolean cacheable;
    public boolean isInternal;
    public boolean saveToStorage;
    public String directoryPath;
    public int directoryType;
}
