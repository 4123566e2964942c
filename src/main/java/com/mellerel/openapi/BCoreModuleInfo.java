package com.mellerel.openapi;

/**
 * The channel of a loaded module, which MelleRelHandler adds to each result as
 * "channel_info" = channelPackage:channelName.
 */
public class BCoreModuleInfo {
    public String channelPackage;
    public String channelName;
}
