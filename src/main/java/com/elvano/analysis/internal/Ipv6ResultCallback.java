/*
 * Ends the HTTP DNS chain by adding an "ipv6" array to the JSON built in the IPv4 step and sending
 * its text to the final callback. Overseas mode fills the array from "Answer" entries of type 28.
 * In the other mode the reply's content is not used, and errors send "".
 */
package com.elvano.analysis.internal;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnHttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class Ipv6ResultCallback implements OnHttpRequestCallback{
    final HttpDnsHelper helper;
    /**
     * Built by the IPv4 step and changed in place here by put before it is sent on.
     */
    final JSONObject resultJson;
    final OnHttpDnsCallback callback;

    Ipv6ResultCallback(HttpDnsHelper helper, JSONObject resultJson, OnHttpDnsCallback callback) {
        this.helper = helper;
        this.resultJson = resultJson;
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        AnalysisLog.i("analysis", "getHttpDNS  onResult:" + result);
        try {
            boolean isForeign = AnalysisSDK.getInstance().isForeign;
            // In overseas mode the reply must parse, or the catch below reports "". A host
            // without AAAA records has no "Answer" list.
            if(isForeign) {
                JSONArray array2 = new JSONArray();
                JSONObject json2 = new JSONObject(result);
                JSONArray answer2 = json2.has("Answer") ? json2.optJSONArray("Answer") : new JSONArray();
                for (int i = 0; i < answer2.length(); i++) {
                    JSONObject answerJson = answer2.optJSONObject(i);
                    int type = answerJson.optInt("type");
                    // Type 28 is a DNS AAAA record; entries of any other type are skipped.
                    if(type == 28){
                        String data = answerJson.optString("data");
                        AnalysisLog.i("analysis", "getHttpDNS  new host:" + data);
                        array2.put(data);
                    }
                }
                resultJson.put("ipv6", array2);
                callback.onResult(resultJson.toString());
            }else{
                // The JSON goes out without an "ipv6" key.
                if(result.isEmpty()){
                    callback.onResult(resultJson.toString());
                    return;
                }
                // A non-empty reply is discarded, so "ipv6" is always empty in this mode; for
                // example, "::1" still gives "ipv6":[].
                resultJson.put("ipv6", new JSONArray());
                callback.onResult(resultJson.toString());
            }
        } catch (Throwable e){
            // Any error sends "", even when the IPv4 part was already built.
            AnalysisLog.i("analysis", "getHttpDNS  error");
            e.printStackTrace();
            callback.onResult("");
        }
    }
}
