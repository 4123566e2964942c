/*
 * Stand-in for the request callback of the outside framework that the SDK was built against (a
 * repackaged xUtils 2). The result type is the type argument of the subclass: String gives the
 * body, fastjson's JSONObject the parsed body.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {

    private String requestUrl;

    public abstract void onSuccess(T result);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    /** The address that answered last (the main one or a retry address). */
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
