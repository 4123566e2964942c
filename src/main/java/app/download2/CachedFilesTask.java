/*
 * A BaseTask with a fixed cache key whose refresh passes the download cache's current cachedFiles
 * to the inherited save; cache must be non-null when refresh runs.
 */
package app.download2;

import app.core2.BaseTask;
import app.download.DownloadCache;
import app.host.TaskHost;

public final class CachedFilesTask extends BaseTask {
    public DownloadCache cache;

    public CachedFilesTask(DownloadCache cache, TaskHost host) {
        super(host);
        this.cache = cache;
    }

    @Override
    public final String getCacheKey() {
        return "kDownloadManagerCachedFiles";
    }

    public final void refresh() {
        this.save(this.cache.cachedFiles);
    }
}
