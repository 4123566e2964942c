package com.mellerel.bcore.platform;

/**
 * Keys of the platform module's results.
 */
public class Constant {
    /** Platform-only information in a result's data, which MelleRelHandler removes before the game sees it. */
    public static final String PARAM_INFO_PLATFORM = "platform_info";
}
