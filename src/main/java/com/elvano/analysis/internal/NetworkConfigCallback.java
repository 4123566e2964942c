/*
 * Gets HttpClient's probe map on success, or a code and message.
 */
package com.elvano.analysis.internal;

import java.util.HashMap;

public interface NetworkConfigCallback {
    void onSuccess(HashMap<String, String> config);

    void onFail(int code, String msg);
}
