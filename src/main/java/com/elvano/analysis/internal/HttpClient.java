/*
 * getNetworkConfig and getNewNetWorkConfig both run the same probe, synchronously on the caller's
 * thread. The callback gets a map on success, or a code and message on failure.
 */
package com.elvano.analysis.internal;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 网络探测：把设备信息 POST 到探测地址（未给时用上报服务），记录状态、耗时、两端 ip 与端口，
 * 并带回服务端返回的配置项。在调用线程上同步执行。
 */
class HttpClient {

    private final String mMainDomain;

    private HttpClient(String mainDomain) {
        mMainDomain = mainDomain;
    }

    /**
     * Only mainDomain is kept; each call returns a new instance.
     */
    static HttpClient getInstance(Executor executor, String mainDomain, boolean isHarmonyOS) {
        return new HttpClient(mainDomain);
    }

    void getNetworkConfig(String host, String appKey, String json, NetworkConfigCallback callback) {
        probe(host, appKey, json, callback);
    }

    void getNewNetWorkConfig(String host, String appKey, String json, NetworkConfigCallback callback) {
        probe(host, appKey, json, callback);
    }

    private void probe(String host, String appKey, String json, NetworkConfigCallback callback) {
        String target = TextUtils.isEmpty(host) ? mMainDomain : host;
        RequestParams params = new RequestParams();
        params.addBodyParameter("appkey", appKey);
        params.addBodyParameter("data", json);
        long start = System.currentTimeMillis();
        try {
            URL url = new URL(target.contains("://") ? target : "http://" + target);
            String body = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url.toString(), params, String.class);
            HashMap<String, String> config = new HashMap<>();
            // Only a body starting with { is parsed, and each value is stored as its
            // String.valueOf. The fixed keys put below replace any server keys with the same
            // names.
            if (body.trim().startsWith("{")) {
                JSONObject answer = JSON.parseObject(body);
                for (Map.Entry<String, Object> entry : answer.entrySet()) {
                    config.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            config.put("status", "200");
            // Elapsed milliseconds from before the URL was built until the response was read.
            config.put("time", String.valueOf(System.currentTimeMillis() - start));
            config.put("client_ip", Tools.getIpAddress());
            // Resolves the host again by DNS; a lookup failure goes to onFail with -1.
            config.put("server_ip", InetAddress.getByName(url.getHost()).getHostAddress());
            // With no explicit port, the scheme's default is used: 80 for http, 443 for https.
            config.put("port", String.valueOf(url.getPort() != -1 ? url.getPort() : url.getDefaultPort()));
            callback.onSuccess(config);
        } catch (HttpException e) {
            // An exception code of 0 is reported as -1.
            callback.onFail(e.getExceptionCode() != 0 ? e.getExceptionCode() : -1, e.getMessage());
        } catch (Exception e) {
            callback.onFail(-1, String.valueOf(e));
        }
    }
}
