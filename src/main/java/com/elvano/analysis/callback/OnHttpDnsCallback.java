/*
 * A single-method listener that gets one string result.
 */
package com.elvano.analysis.callback;

public interface OnHttpDnsCallback {
    void onResult(String result);
}
