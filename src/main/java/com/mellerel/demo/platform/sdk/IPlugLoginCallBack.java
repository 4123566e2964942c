package com.mellerel.demo.platform.sdk;

/**
 * Hears the demo login screen: its result code (0 for a login) and message, or a key pressed on it.
 */
public interface IPlugLoginCallBack {
    void onFinish(int code, String msg);

    void onKey(int key);
}
