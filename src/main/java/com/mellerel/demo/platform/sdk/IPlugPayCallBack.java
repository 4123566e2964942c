package com.mellerel.demo.platform.sdk;

/**
 * Hears the demo pay screen: 0 when paid, -10311 when cancelled, anything else when it failed.
 */
public interface IPlugPayCallBack {
    void onFinish(int signal, String msg);
}
