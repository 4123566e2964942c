/*
 * Resolves a host name to IPv4 and IPv6 addresses over HTTP and reports one JSON string through an
 * OnHttpDnsCallback. getHttpDNSV4 sends the first request through ReportHandler and builds a JSON
 * object holding the host and an ipv4 array. It then hands that same object to getHttpDNSV6, which
 * adds ipv6 and invokes the callback. The AnalysisSDK isForeign flag chooses both the request URL
 * and the parsing: a DNS-over-HTTPS JSON answer list when set, a semicolon-separated address list
 * otherwise. Any exception in either step makes the callback receive an empty string instead of
 * JSON.
 */
package com.elvano.analysis.internal;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnHttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsHelper {
    private static HttpDnsHelper instance;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static HttpDnsHelper getInstance() {
        if (instance == null) {
            instance = new HttpDnsHelper();
        }
        return instance;
    }

    /**
     * getHttpDNSV6 only adds ipv6 to the object it is given, so starting the chain here is what
     * puts host and ipv4 into the final result.
     */
    public void getHttpDNSV4(String host, final OnHttpDnsCallback callback) {
        AnalysisLog.i("analysis", "getHttpDNS  host:" + host);
        String url;
        if (AnalysisSDK.getInstance().isForeign) {
            url = "https://8.8.8.8/resolve?name=" + host + "&type=A";
        } else {
            url = "" + host;
        }

        ReportHandler.getInstance().httpRequest(url, new OnHttpRequestCallback() {
            @Override
            public void onResult(String string) {
                AnalysisLog.i("analysis", "getHttpDNS  onResult:" + string);
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("host", host);
                    if (AnalysisSDK.getInstance().isForeign) {
                        JSONArray ipV4Json = new JSONArray();

                        JSONObject newJson = new JSONObject(string);
                        // a host without such records has no Answer list
                        JSONArray answerJsonArray = newJson.has("Answer") ? newJson.optJSONArray("Answer") : new JSONArray();
                        for (int i = 0; i < answerJsonArray.length(); i++) {
                            JSONObject answerItemJson = answerJsonArray.optJSONObject(i);
                            if (answerItemJson.optInt("type") == 1) {
                                AnalysisLog.i("analysis", "getHttpDNS  new host:" + answerItemJson.optString("data"));
                                ipV4Json.put(answerItemJson.optString("data"));
                            }
                        }
                        resultJson.put("ipv4", ipV4Json);
                        getHttpDNSV6(host, resultJson, callback);
                    } else {
                        // An empty response ends the chain here: the callback gets {"host":...}
                        // with no ipv4 or ipv6 field, and no second request is made.
                        if (string.isEmpty()) {
                            callback.onResult(resultJson.toString());
                            return;
                        }

                        JSONArray ipV4Json = new JSONArray();
                        String[] hosts = string.split(";");
                        for (String host : hosts) {
                            ipV4Json.put(host);
                        }
                        resultJson.put("ipv4", ipV4Json);
                        getHttpDNSV6(host, resultJson, callback);
                    }
                } catch (Throwable throwable) {
                    AnalysisLog.i("analysis", "getHttpDNS  error");
                    throwable.printStackTrace();
                    // Any parse or JSON failure replaces the whole result with an empty string, so
                    // callers receive either "" or a JSON object.
                    callback.onResult("");
                }
            }
        });
    }


    /**
     * Second step of the chain: it only adds ipv6 to the resultJson it is given and then completes
     * the callback.
     */
    public void getHttpDNSV6(final String host, final JSONObject resultJson, final OnHttpDnsCallback callback) {
        AnalysisLog.i("analysis", "getHttpDNS  host:" + host);
        String url;
        if (AnalysisSDK.getInstance().isForeign) {
            url = "https://[2001:4860:4860::8888]/resolve?name=" + host + "&type=AAAA";
        } else {
            url = "" + host;
        }

        ReportHandler.getInstance().httpRequest(url, new OnHttpRequestCallback() {
            @Override
            public void onResult(String string) {
                AnalysisLog.i("analysis", "getHttpDNS  onResult:" + string);
                try {
                    if (AnalysisSDK.getInstance().isForeign) {
                        JSONArray ipV6Json = new JSONArray();
                        JSONObject newJson = new JSONObject(string);
                        JSONArray answerJsonArray = newJson.has("Answer") ? newJson.optJSONArray("Answer") : new JSONArray();
                        for (int i = 0; i < answerJsonArray.length(); i++) {
                            JSONObject answerItemJson = answerJsonArray.optJSONObject(i);
                            // 28 is an AAAA record
                            if (answerItemJson.optInt("type") == 28) {
                                AnalysisLog.i("analysis", "getHttpDNS  new host:" + answerItemJson.optString("data"));
                                ipV6Json.put(answerItemJson.optString("data"));
                            }
                        }
                        resultJson.put("ipv6", ipV6Json);
                        callback.onResult(resultJson.toString());
                    } else {
                        // In this branch the response body is never parsed: an empty response
                        // leaves ipv6 out of the result, and any other response adds an empty ipv6
                        // array.
                        if (string.isEmpty()) {
                            callback.onResult(resultJson.toString());
                            return;
                        }

                        resultJson.put("ipv6", new JSONArray());
                        callback.onResult(resultJson.toString());

                    }
                } catch (Throwable throwable) {
                    AnalysisLog.i("analysis", "getHttpDNS  error");
                    throwable.printStackTrace();
                    // As in getHttpDNSV4, a failure here discards the ipv4 data already collected
                    // and reports an empty string.
                    callback.onResult("");
                }
            }
        });
    }
}
