package com.mellerel.bcore.platform.internal.callback;

/**
 * Hears the platform server's raw answer to PlatformHttp.getOrderId.
 */
public interface IOrderCallback {
    void onResult(String result);
}
