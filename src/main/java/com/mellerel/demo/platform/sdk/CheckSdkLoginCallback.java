package com.mellerel.demo.platform.sdk;

import com.mellerel.bcore.platform.PlatformCallback;

/**
 * A demo login listener that hears the login screen's answer as a platform status: success for a
 * login, failed for anything else.
 */
abstract class CheckSdkLoginCallback implements IPlugLoginCallBack {

    public abstract void callback(int statusCode, String data);

    @Override
    public void onFinish(int code, String msg) {
        callback(code == 0 ? PlatformCallback.statusSuccess : PlatformCallback.statusFailed, msg);
    }

    @Override
    public void onKey(int key) {
        callback(PlatformCallback.statusFailed, "login cancel");
    }
}
