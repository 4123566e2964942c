/*
 * Wraps HttpUtils to send GET or POST requests to one primary URL plus fallback URLs, with
 * optional headers and string parameters, and turns every outcome into a JSON string.
 * generateParams builds the request parameters and replaces a sign_key entry with an MD5 signature
 * of the other parameters. The asynchronous send keeps its handler so cancelHttp can stop the
 * latest request, and hands the listener either the response or a made-up status object. sendSync
 * returns the same kind of string directly. Each call sets the retry count on the shared HttpUtils
 * from the number of URLs.
 */
package com.elvano.bcore.base;

import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.HttpHandler;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * http请求类
 */
public class BCoreHttp {
    public static final String SIGN = "sign";
    public static final String SIGN_KEY = "sign_key";
    /**
     * Shared by all instances; the constructor raises any value below 5000 to 5000 and writes that
     * back here.
     */
    public static int mTimeout = 5000;
    private HttpUtils mHttpUtils;
    /**
     * Only the most recent asynchronous request is held here; a later send replaces it, so
     * cancelHttp cannot reach earlier ones.
     */
    private HttpHandler<JSONObject> mHandler;

    /** 请求方式 */
    public enum BCoreHttpMethod {
        GET, POST;

        public HttpRequest.HttpMethod toHttpMethod() {
            return this == GET ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST;
        }
    }

    /** 请求结果监听，结果为 json 字符串 */
    public interface BCoreHttpListener {
        void onResult(String result);
    }

    /**
     * Sorts the entries by key, ignoring case, and joins all but sign_key as key=value pairs with
     * &. It then appends the sign_key value with no separator and hashes the result with
     * EncryptUtils.MD5. Example: {b=2, A=1, sign_key=k} gives MD5 of "A=1&b=2k". If sign_key is
     * the only entry, the empty string is returned unhashed.
     */
    private String signParams(Map<String, String> params) {
        List<Map.Entry<String, String>> sortList = new ArrayList<>(params.entrySet());
        Collections.sort(sortList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> b1, Map.Entry<String, String> b2) {
                return b1.getKey().compareToIgnoreCase(b2.getKey());
            }
        });
        String signStr = "";
        for (int i = 0; i < sortList.size(); i++) {
            if (!SIGN_KEY.equals(sortList.get(i).getKey())) {
                if (TextUtils.isEmpty(signStr)) {
                    signStr += String.format("%s=%s", sortList.get(i).getKey(), sortList.get(i).getValue());
                } else {
                    signStr += String.format("&%s=%s", sortList.get(i).getKey(), sortList.get(i).getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(signStr)) {
            String ss = signStr + params.get(SIGN_KEY);
            signStr = EncryptUtils.MD5(ss);
        }
        return signStr;
    }

    public BCoreHttp() {
        if (mTimeout < 5000) {
            mTimeout = 5000;
        }
        mHttpUtils = new HttpUtils(mTimeout);
    }

    private RequestParams generateParams(BCoreHttpMethod method, String[] urls, Map<String, String> headers, Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        // urls[0] is the primary address passed to send, so only entries from index 1 become retry
        // URLs.
        if (urls != null && urls.length > 1) {
            for (int i = 1; i < urls.length; i++) {
                requestParams.addRetryUrl(urls[i]);
            }
        }
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                requestParams.addHeader(param.getKey(), param.getValue());
            }
        }
        if (params != null && !params.isEmpty()) {
            // GET parameters go in the query string and POST parameters in the body. The sign_key
            // entry itself is never sent; a sign parameter computed over the whole map takes its
            // place.
            if (method.equals(BCoreHttpMethod.GET)) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (SIGN_KEY.equals(param.getKey())) {
                        requestParams.addQueryStringParameter(SIGN, signParams(params));
                    } else {
                        requestParams.addQueryStringParameter(param.getKey(), param.getValue());
                    }
                }
            } else if (method.equals(BCoreHttpMethod.POST)) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (SIGN_KEY.equals(param.getKey())) {
                        requestParams.addBodyParameter(SIGN, signParams(params));
                    } else {
                        requestParams.addBodyParameter(param.getKey(), param.getValue());
                    }
                }
            }
        }
        return requestParams;
    }

    /* 取消请求 */
    public void cancelHttp() {
        BCoreLog.d("request cancel");
        if (mHandler != null) {
            mHandler.cancel();
            mHandler = null;
        }
    }

    /** 发送异步请求 */
    public void send(BCoreHttpMethod method, String url, Map<String, String> params, BCoreHttpListener listener) {
        send(method, url, null, params, listener);
    }

    /** 发送异步请求 */
    public void send(BCoreHttpMethod method, String url, Map<String, String> headers, Map<String, String> params, BCoreHttpListener listener) {
        send(method, new String[]{url}, headers, params, listener);
    }

    /** 发送异步请求 */
    public void send(BCoreHttpMethod method, String[] urls, Map<String, String> params, final BCoreHttpListener listener) {
        send(method, urls, null, params, listener);
    }

    /** 发送异步请求，urls[0]为主地址，其余为重试地址 */
    public void send(BCoreHttpMethod method, String[] urls, Map<String, String> headers, Map<String, String> params, final BCoreHttpListener listener) {
        BCoreLog.d("request start");
        final RequestParams requestParams = generateParams(method, urls, headers, params);
        String url = null;
        if (urls != null && urls.length > 0) {
            url = urls[0];
        }
        final String finalUrl = url;
        BCoreLog.v(finalUrl + requestParams);
        // One retry per fallback URL: three URLs give two retries, matching the two retry URLs
        // added in generateParams.
        mHttpUtils.configRetryTimes(urls.length - 1);
        HttpRequest.HttpMethod httpMethod = (method == BCoreHttpMethod.GET ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST);
        // The handler is kept for cancelHttp. The callbacks run later and capture finalUrl and
        // requestParams for the failure message.
        mHandler = mHttpUtils.send(httpMethod, finalUrl, requestParams, new RequestCallBack<JSONObject>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onSuccess(JSONObject responseInfo) {
                BCoreLog.d("request success");
                BCoreLog.v(this.getRequestUrl());
                // The callback's request URL is recorded in BCoreUrls; the failure path records it
                // the same way.
                BCoreUrls.getInstance().setLastUrl(this.getRequestUrl());
                JSONObject sendData = responseInfo;
                // A null response body still counts as a success here, but the listener gets
                // status -3 instead of data.
                if (sendData == null) {
                    BCoreLog.d("response error");
                    sendData = new JSONObject();
                    sendData.put("status", -3);
                    sendData.put("msg", "send success, but response is empty");
                }
                if (listener != null) {
                    BCoreLog.d("request callback");
                    BCoreLog.v("" + listener);
                    BCoreLog.v(sendData.toJSONString());
                    listener.onResult(sendData.toJSONString());
                }
                BCoreLog.d("request end");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BCoreLog.w("" + error.getExceptionCode());
                BCoreLog.w("request error");
                BCoreLog.w(this.getRequestUrl());
                BCoreLog.w(msg);
                BCoreLog.v(Log.getStackTraceString(error));
                BCoreUrls.getInstance().setLastUrl(this.getRequestUrl());
                JSONObject sendData = new JSONObject();
                // Status is 429 when the exception code is 429 or the message contains "Too Many
                // Requests", and -2 for any other failure, so listeners can tell rate limiting
                // apart from other errors.
                sendData.put("status", (error.getExceptionCode() == 429 || msg.contains("Too Many Requests")) ? 429 : -2);
                // The message carries the primary URL and the parameters, not the request URL
                // recorded above.
                sendData.put("msg", msg + ", " + finalUrl + String.valueOf(requestParams));
                if (listener != null) {
                    BCoreLog.d("request callback");
                    BCoreLog.v(sendData.toString());
                    listener.onResult(sendData.toJSONString());
                }
                BCoreLog.d("request end");
            }
        });
    }

    /** 发送同步请求 */
    public String sendSync(BCoreHttpMethod method, String url, Map<String, String> params) {
        return sendSync(method, url, null, params);
    }

    /** 发送同步请求 */
    public String sendSync(BCoreHttpMethod method, String url, Map<String, String> headers, Map<String, String> params) {
        return sendSync(method, new String[]{url}, headers, params);
    }

    /** 发送同步请求 */
    public String sendSync(BCoreHttpMethod method, String[] urls, Map<String, String> params) {
        return sendSync(method, urls, null, params);
    }

    /** 发送同步请求，urls[0]为主地址，其余为重试地址 */
    public String sendSync(BCoreHttpMethod method, String[] urls, Map<String, String> headers, Map<String, String> params) {
        BCoreLog.d("request start");
        RequestParams requestParams = generateParams(method, urls, headers, params);
        JSONObject sendData = null;
        String url = null;
        if (urls != null && urls.length > 0) {
            url = urls[0];
        }
        BCoreLog.v(url + requestParams);
        mHttpUtils.configRetryTimes(urls.length - 1);
        // HttpException is logged and swallowed, and sendData stays null. It then becomes the -3
        // object below, so unlike the async path, failures here never report -2 or 429.
        try {
            sendData = mHttpUtils.sendSync(method.toHttpMethod(), url, requestParams, JSONObject.class);
        } catch (HttpException error) {
            BCoreLog.d("request error");
            BCoreLog.v(Log.getStackTraceString(error));
        }
        if (sendData == null) {
            BCoreLog.d("response error");
            sendData = new JSONObject();
            sendData.put("status", -3);
            sendData.put("msg", "sendSync response is empty");
        }
        BCoreLog.d("request callback");
        BCoreLog.v(sendData.toString());
        BCoreLog.d("request end");
        // sendData is never null at this point, so a JSON string is always returned.
        return sendData.toJSONString();
    }
}
