/*
 * Gets one string result; Callback forwards it to its callback method.
 */
package com.elvano.analysis.callback;

public interface OnIpAndLocalDnsCallback {
    void onResult(String result);
}
