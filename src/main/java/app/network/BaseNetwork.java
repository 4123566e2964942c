/*
 * Sends one request over HttpURLConnection and returns the reply as an HttpResponse. baseUrl picks
 * the server, and interceptResponse resolves the path against it. It form encodes the map in
 * request.a through encode, as the POST body or the GET query, and sets request.c's entries as
 * headers. A reply of any status is returned; only I/O failures throw, as an AppException with
 * NO_CONNECTION.
 */
package app.network;

import androidx.appcompat.app.d_2;

import app.error.AppException;
import app.error.ErrorCode2;
import app.http.HttpHeader;
import app.http.HttpResponse;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The innermost layer: posts the request's parameters, form encoded, to the path on the support
 * domain that was given at install (https unless the domain names its scheme). The setting
 * support.url points it at another server.
 */
public class BaseNetwork implements Interceptor {
    public final AuthInfo authInfo;
    public final ComponentProvider provider;
    public final String path;
    /**
     * Only "POST" writes a body; any other method carries the parameters in the query string.
     */
    public final String method;

    public BaseNetwork(AuthInfo authInfo, ComponentProvider provider, String path) {
        this(authInfo, provider, path, "POST");
    }

    public BaseNetwork(AuthInfo authInfo, ComponentProvider provider, String path, String method) {
        this.authInfo = authInfo;
        this.provider = provider;
        this.path = path;
        this.method = method;
    }

    public static String baseUrl(ComponentProvider provider) {
        // DownloadComponent keeps the domain given at install in deviceId
        String domain = ((DownloadComponent) provider).deviceId;
        return System.getProperty("support.url", domain.contains("://") ? domain : "https://" + domain);
    }

    @Override
    public HttpResponse interceptResponse(d_2 request) {
        String form = encode((Map<String, String>) request.a);
        try {
            boolean post = "POST".equals(method);
            // the route is read against the domain's root, as a link on a page there would be
            URL url = new URL(new URL(baseUrl(provider) + "/"), path + (post || form.isEmpty() ? "" : "?" + form));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A connect or read timeout is an IOException, so it ends as NO_CONNECTION below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            if (request.c != null) {
                for (Map.Entry<String, String> header : ((Map<String, String>) request.c).entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setDoOutput(true);
                // This is set after the copied headers, so it overrides any Content-Type from
                // request.c.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // The error stream can be null when no body was sent, hence the empty-body fallback.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body;
            try {
                body = in == null ? "" : read(in);
            } catch (IOException e) {
                // The connection is closed here as well, before the outer catch wraps the failure.
                connection.disconnect();
                throw e;
            }
            List<HttpHeader> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line is listed under a null key and is skipped; only the first value
                // of each header is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.add(new HttpHeader(header.getKey(), header.getValue().get(0)));
                }
            }
            connection.disconnect();
            return new HttpResponse(status, body, headers);
        } catch (IOException e) {
            // A 4xx or 5xx reply was returned above, not thrown; IOExceptions from connecting,
            // writing or reading land here.
            throw AppException.wrap(e, ErrorCode2.NO_CONNECTION, "Network error for " + path);
        }
    }

    /** The parameters form encoded ("a=1&b=2"), leaving out those without a value. */
    public static String encode(Map<String, String> params) {
        // A null map gives an empty string. Keys and values are UTF-8 URL-encoded in the map's
        // iteration order, so {a=1, b=null, c=x y} gives "a=1&c=x+y".
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1. The stream is closed in finally even when reading
            // fails, and the bytes are decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
