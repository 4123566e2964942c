/*
 * Stand-in for the request parameters of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): headers, query and form parameters, and addresses to retry.
 */
package com.elvano.android.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> query = new ArrayList<>();
    private final List<String[]> body = new ArrayList<>();
    private final List<String> retryUrls = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    /**
     * Only text pairs go into the form body; the xUtils 2 class also takes files and streams and
     * sends them as multipart.
     */
    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public void addRetryUrl(String url) {
        retryUrls.add(url);
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<String> getRetryUrls() {
        return retryUrls;
    }

    public String getQueryString() {
        return encode(query);
    }

    public String getBody() {
        return encode(body);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder out = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                out.append(out.length() > 0 ? "&" : "").append(URLEncoder.encode(pair[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        String q = getQueryString();
        String b = getBody();
        return "?" + q + (q.isEmpty() || b.isEmpty() ? "" : "&") + b;
    }
}
