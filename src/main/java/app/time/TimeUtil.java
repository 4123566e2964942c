package app.time;

import app.storage.DownloadComponent;

/** The device time corrected by the gap to the server's clock. */
public final class TimeUtil {
    public static long currentTime(DownloadComponent component) {
        Object delta = component == null ? null : component.preferences.D("server_time_delta");
        return System.currentTimeMillis() + (delta instanceof Long ? (Long) delta : 0L);
    }

    public static void setServerTimeDelta(DownloadComponent component, long delta) {
        component.preferences.L("server_time_delta", delta);
    }
}
