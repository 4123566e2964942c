/*
 * Turns the reply of an IPv4 HTTP DNS lookup for one domain into a JSON object holding "host" and
 * an "ipv4" array, then passes that object to helper.getHttpDNSV6 so the IPv6 step can add to it
 * and finish. In overseas mode the reply is parsed as JSON and only "Answer" entries of type 1 are
 * kept; otherwise it is split on ";". Any throw reports an empty string to the callback.
 */
package com.elvano.analysis.internal;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnHttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

 class Ipv4ResultCallback implements OnHttpRequestCallback{
    /**
     * Runs the IPv6 lookup that follows this step.
     */
    final HttpDnsHelper helper;
    final String domain;
    final OnHttpDnsCallback callback;

    Ipv4ResultCallback(HttpDnsHelper helper ,String domain , OnHttpDnsCallback callback){
        this.helper = helper;
        this.domain = domain;
        this.callback = callback;
    }
    @Override
    public void onResult(String result) {
        AnalysisLog.i("analysis","getHttpDNS  onResult:"+result);
        try {
            JSONObject json = new JSONObject();
            json.put("host", domain);
            // The mode is read when the reply arrives, not when the lookup starts.
            boolean isForeign = AnalysisSDK.getInstance().isForeign;
            if (isForeign){
                JSONArray array = new JSONArray();
                JSONObject json2 = new JSONObject(result);
                // A host without such records has no "Answer" list.
                JSONArray answer = json2.has("Answer") ? json2.optJSONArray("Answer") : new JSONArray();
                for (int i = 0; i < answer.length(); i++) {
                    JSONObject answerJson = answer.optJSONObject(i);
                    int type = answerJson.optInt("type");
                    // Type 1 is a DNS A record, so entries of any other type in the list are
                    // skipped.
                    if(type == 1){
                        String data = answerJson.optString("data");
                        AnalysisLog.i("analysis", "getHttpDNS  new host:" + data);
                        array.put(data);
                    }
                }
                json.put("ipv4",array);
                helper.getHttpDNSV6(domain,json,callback);
            }else {
                // An empty reply ends the chain early: the callback gets only {"host":domain},
                // with no "ipv4" key and no IPv6 lookup.
                if(result.isEmpty()){
                    callback.onResult(json.toString());
                    return;
                }
                JSONArray array = new JSONArray();
                String[] arr = result.split(";");
                for (String s : arr) {
                    array.put(s);
                }
                json.put("ipv4", array);
                helper.getHttpDNSV6(domain, json, callback);
            }
        }catch (Throwable e){
            // Reached when a reply is not JSON; the caller gets "" rather than partial JSON.
            AnalysisLog.i("analysis", "getHttpDNS  error");
            e.printStackTrace();
            callback.onResult("");
        }
    }
}
