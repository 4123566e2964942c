/*
 * Sends HTTP GET requests through one OkHttpClient without reading their results. buildGetRequest
 * can add ts and sign headers and appends URL-encoded query parameters. sendRequest enqueues the
 * request asynchronously with EmptyCallback, so every response is discarded.
 */
package app.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.e_2;

import app.ui.util.AppUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClient2 {
    public static HttpClient2 instance;

    public OkHttpClient client;

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * needSign must not be null, because unboxing it throws.
     */
    public static Request buildGetRequest(String url, Boolean needSign, HashMap<String, ?> params) {
        final Request.Builder builder = new Request.Builder().url(url);
        if (needSign) {
            // Unix time in seconds.
            String ts = String.valueOf(System.currentTimeMillis() / 1000L);
            String sign = e_2.c("SIGN_SECRET_PLACEHOLDER", ts);
            builder.addHeader("ts", ts);
            // The sign header is AppUtils2.md5 applied to the value that e_2.c returns for the
            // timestamp.
            builder.addHeader("sign", AppUtils2.md5(sign));
        }
        // params
        StringBuilder sb = new StringBuilder();
        // Values are URL-encoded but keys are not, and a null value becomes empty: {a:"x y",
        // b:null} gives "a=x%20y&b=" in map order.
        for (Map.Entry<String, ?> entry : params.entrySet())
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ?
                    "" : Uri.encode(entry.getValue().toString())).append("&");
        String tmp = sb.toString();
        if (tmp.endsWith("&")) tmp = tmp.substring(0, tmp.length() - 1);

        String pars = tmp;
        // A '?' after the first character means the URL already has a query, so the parameters are
        // joined with '&' instead of '?'.
        url = url.indexOf("?") > 0 ? android.support.v4.media.b_2.c(url, "&", pars)
                : android.support.v4.media.b_2.c(url, "?", pars);

        builder.url(url).get();
        return builder.build();
    }

    public HttpClient2() {
        // Connects and reads time out after 10 s; writes time out after 30 s.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        new Handler(Looper.getMainLooper());
    }

    public void sendRequest(Request req) {
        client.newCall(req).enqueue(new EmptyCallback());
    }
}
