package clock;

import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.time.TimeUtil;

/** The SDK's clock: now, by the server's clock. */
public final class TimeUtils {
    public static long currentTimeMillis(ComponentProvider provider) {
        return TimeUtil.currentTime((DownloadComponent) provider);
    }
}
