/*
 * Receives one string result, such as the id file content from the file reader.
 */
package com.elvano.analysis.yzid.callback;

public interface OnYZIDCallback {
    void callback(String json);
}
