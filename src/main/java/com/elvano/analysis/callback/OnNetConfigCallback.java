/*
 * Gets a config map on success, or an error code and message.
 */
package com.elvano.analysis.callback;

import java.util.HashMap;

public interface OnNetConfigCallback {
    void onSuccess(HashMap<String, String> config);

    void onFail(int code, String msg);
}
