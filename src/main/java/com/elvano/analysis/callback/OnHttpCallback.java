/*
 * Gets the text of an HTTP response, empty when the GET failed.
 */
package com.elvano.analysis.callback;

public interface OnHttpCallback {
    void onResult(String result);
}
