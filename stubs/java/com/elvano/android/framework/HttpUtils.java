/*
 * Stand-in for the HTTP client of the outside framework that the SDK was built against (a
 * repackaged xUtils 2). Requests go out over HttpURLConnection: send runs on a worker thread and
 * answers on the main thread, sendSync answers on the caller's thread. A failed attempt is tried
 * again up to the configured retry count, on the next retry address when the params name one.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.HttpHandler;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int timeout;
    /**
     * This starts at 0, so without configRetryTimes a request is tried once, unlike xUtils 2,
     * which retries 3 times by default.
     */
    private int retryTimes;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    public HttpUtils configRetryTimes(int retryTimes) {
        this.retryTimes = Math.max(0, retryTimes);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        final Handler main = new Handler(Looper.getMainLooper());
        Type type = callBack.getClass().getGenericSuperclass();
        Type arg = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        final Class<?> resultType = arg instanceof Class ? (Class<?>) arg : String.class;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                HttpException failure = null;
                try {
                    result = request(method, url, params, resultType, callBack);
                } catch (HttpException e) {
                    failure = e;
                }
                final Object finalResult = result;
                final HttpException finalFailure = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel only turns the answer into onCancelled after the request has
                        // run to its end; xUtils 2 aborts the request itself.
                        if (handler.isCancelled()) {
                            callBack.onCancelled();
                        } else if (finalFailure != null) {
                            callBack.onFailure(finalFailure, finalFailure.getMessage());
                        } else {
                            callBack.onSuccess((T) finalResult);
                        }
                    }
                });
            }
        });
        return handler;
    }

    /**
     * xUtils 2's sendSync returns a ResponseStream; this one returns the body as a String, or as a
     * parsed JSONObject when that type is asked for.
     */
    public <T> T sendSync(HttpRequest.HttpMethod method, String url, RequestParams params, Class<T> resultType)
            throws HttpException {
        return request(method, url, params, resultType, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T request(HttpRequest.HttpMethod method, String url, RequestParams params, Class<T> resultType,
                          RequestCallBack<?> callBack) throws HttpException {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        urls.addAll(params.getRetryUrls());
        HttpException failure = null;
        for (int i = 0; i <= retryTimes; i++) {
            String current = urls.get(Math.min(i, urls.size() - 1));
            if (callBack != null) {
                callBack.setRequestUrl(current);
            }
            try {
                String body = execute(method, current, params);
                if (resultType == JSONObject.class) {
                    return body.isEmpty() ? null : (T) JsonUtils.parseObject(body);
                }
                return (T) body;
            } catch (HttpException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new HttpException(0, String.valueOf(e), e);
            }
        }
        throw failure;
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection connection = null;
        try {
            String query = params.getQueryString();
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(full).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method.name());
            for (String[] header : params.getHeaders()) {
                connection.setRequestProperty(header[0], header[1]);
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = params.getBody().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status, status + " " + connection.getResponseMessage(), null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, String.valueOf(e), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
