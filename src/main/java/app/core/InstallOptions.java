/*
 * Holds the options that Installer copies into the default config map: the in-app notification
 * flag, notification icon, logging flag and extra config entries.
 */
package app.core;

import java.util.Map;

public final class InstallOptions {
    public final boolean enableInAppNotification;
    /**
     * 0 means no icon; Installer then leaves notificationIcon out of the config.
     */
    public final int notificationIcon;
    public final Map<String, Object> extraConfig;
    public final boolean enableLogging;

    public InstallOptions(boolean enableInAppNotification, int notificationIcon,
                          boolean enableLogging, Map extraConfig) {
        this.enableInAppNotification = enableInAppNotification;
        this.notificationIcon = notificationIcon;
        this.extraConfig = extraConfig;
        this.enableLogging = enableLogging;
    }
}
