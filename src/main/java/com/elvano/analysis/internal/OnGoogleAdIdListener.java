/*
 * A single-method listener that gets one string, googleAdId.
 */
package com.elvano.analysis.internal;

public interface OnGoogleAdIdListener {
    void onResult(String googleAdId);
}
