package com.mellerel.openapi;

/**
 * Module names and the keys that MelleRelHandler adds to the results it hands to the game.
 */
public class Constant {
    public static final String MODULE_PLATFORM = "platform";
    public static final String MODULE_CONFIGSERVICE = "configservice";
    /** "0" for a platform result, "1" for any other module's. */
    public static final String CONFIG_CHANNEL_FLAG = "channel_flag";
    /** A random id that marks each platform result. */
    public static final String PLATFORM_SIGN = "platform_sign";
}
