/*
 * Funnels onNetDbm and onResult into one abstract callback(String), so a single subclass can serve
 * as either listener.
 */
package com.elvano.analysis.internal;

import com.elvano.analysis.callback.OnIpAndLocalDnsCallback;

/**
 * 通用字符串回调，可作信号强度和出口 ip 的回调使用
 */
abstract class Callback implements DeviceInfo.DbmCallback, OnIpAndLocalDnsCallback {

    public abstract void callback(String data);

    @Override
    public void onNetDbm(String dbm) {
        callback(dbm);
    }

    @Override
    public void onResult(String result) {
        callback(result);
    }
}
