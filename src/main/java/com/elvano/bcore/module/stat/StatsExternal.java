/*
 * Caller-facing stats entry points: each takes a loosely typed argument map, checks the event id
 * and label, and forwards to the AnalysisSDK singleton. StatsModule.callFunction passes each api
 * name and argument map to ClassUtils.invoke together with this singleton, so the public method
 * names and their single Map parameter form the call contract. The shared open flag gates report,
 * reportDataFunnel and reportCustomData; httpDNSParse, getDeviceInfo and reportNetworkInfo do not
 * check it. reportNetworkInfo probes the network asynchronously and hands the result to
 * StatsInternal.report on the UI thread. Funnel reports carry the previous event id from
 * lastGameEvent, so each payload names its predecessor.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.NetWorkStateCallback;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsExternal {

    /**
     * Master switch for report, reportDataFunnel and reportCustomData; when false, each logs a
     * warning and returns without sending anything.
     */
    private boolean open = true;

    StatsExternal() {
    }

    /**
     * Event id of the previous funnel report from reportDataFunnel, sent as last_event in the next
     * one; it starts empty, so the first funnel event has an empty predecessor.
     */
    private String lastGameEvent = "";

    /**
     * Holder class: the JVM initializes it the first time getInstance reads mInstance, so the
     * single instance is created lazily and only once.
     */
    private static class InstanceImpl {
        private static StatsExternal mInstance = new StatsExternal();
    }

    public static StatsExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public void open(boolean open) {
        BCoreLog.d("open: " + open);
        this.open = open;
    }

    /**
     * Sends a generic event. event_id and event_label must both be non-empty or the call stops
     * with a warning; desc, stack and extra default to empty strings, and any other key is only
     * logged. Example: {event_id:"login", event_label:"ui", extra:"x", foo:1} reports login/ui
     * with desc "", stack "", extra "x" and drops foo.
     */
    public void report(Map<String, Object> args) {
        BCoreLog.d("report");
        if (!open) {
            BCoreLog.w("report closed");
            return;
        }
        BCoreLog.v("" + args);
        String eventId = StringUtil.toString(args.get("event_id"));
        String eventLabel = StringUtil.toString(args.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }
        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }

        String desc = "";
        String stack = "";
        String extra = "";
        // The two required keys were already read above, so they are skipped here; only desc,
        // stack and extra are copied.
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            String key = entry.getKey();
            if ("event_id".equals(key)) {
                continue;
            }
            if ("event_label".equals(key)) {
                continue;
            }
            if ("desc".equals(key)) {
                desc = StringUtil.toString(entry.getValue());
            } else if ("stack".equals(key)) {
                stack = StringUtil.toString(entry.getValue());
            } else if ("extra".equals(key)) {
                extra = StringUtil.toString(entry.getValue());
            } else {
                BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
            }
        }

        BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);

        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);

        BCoreLog.d("report end");
    }

    /**
     * Funnel report: extra must be a JSON object string, which is enriched with sdk_type (the
     * caller's label), last_event, gameid, op_id, a seconds timestamp and a local time string
     * before sending. If extra does not parse, the JSONException is printed, nothing is sent and
     * lastGameEvent is left unchanged.
     */
    public void reportDataFunnel(Map<String, Object> args) {//漏斗数据上报用

        BCoreLog.d("report");
        if (!open) {
            BCoreLog.w("report closed");
            return;
        }

        // Unlike report, a null or empty map is rejected here before any key is read.
        if (args == null || args.isEmpty()) {
            BCoreLog.w("report params is empty");
            return;
        }

        BCoreLog.v("" + args);
        String eventId = StringUtil.toString(args.get("event_id"));
        String eventLabel = StringUtil.toString(args.get("event_label"));
        String extra = StringUtil.toString(args.get("extra"));
        String desc = StringUtil.toString(args.get("desc"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }

        String gameid = ConfigHandler.getInstance().getGameId();
        String op_id = ConfigHandler.getInstance().getOpId();
        try {
            // Parsing comes first, so a malformed extra aborts before lastGameEvent moves.
            JSONObject more = new JSONObject(extra);

            BCoreLog.v("data: " + desc + " , extra:" + extra);

            more.put("sdk_type", eventLabel);
            more.put("last_event", lastGameEvent);
            more.put("gameid", gameid);
            more.put("op_id", op_id);
            // Swapped only after last_event captured the old value, so the payload names the
            // predecessor while the field now holds the current id. Example: calls with ids A then
            // B send last_event "" and then "A".
            lastGameEvent = eventId;
            // Epoch seconds as a string; for example 1700000000123 ms becomes "1700000000".
            more.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // A new formatter per call, using the device's default time zone and locale, so
            // createtime_local is local wall-clock time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            more.put("createtime_local", formatter.format(new Date(System.currentTimeMillis())));

            // The label sent is always "mellerel_funnel". The caller's event_label is only kept as
            // "sdk_type" inside the payload.
            AnalysisSDK.getInstance().reportEventFunnel(eventId, "mellerel_funnel", desc, more.toString());

            BCoreLog.d("report end");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the SDK's device info for the module's current activity; args is not read.
     */
    public String getDeviceInfo(Map<String, Object> args) {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    /**
     * Resolves args' host through the SDK's HTTP DNS and delivers the outcome through the module
     * listener under the api name httpDNSParse instead of returning it. Success sends code 1 as a
     * number, with the parsed result JSON under data; an empty result, or an exception while
     * starting the lookup, sends code "2" as a string.
     */
    public void httpDNSParse(Map<String, Object> args) {
        // Stored in the shared field before the lookup starts; the callback reads that field when
        // it fires.
        listener = StatsModule.getInstance().getModuleListener();
        final JSONObject object = new JSONObject();
        try {
            BCoreLog.d("httpDNSParse map:" + args);
            String host = StringUtil.toString(args.get("host"));
            AnalysisSDK.getInstance().getHttpDNS(host, new OnHttpDnsCallback() {
                @Override
                public void onResult(String s) {
                    BCoreLog.d("httpDNSParse onResult:" + s);
                    if (!TextUtils.isEmpty(s)){
                        try {
                            object.put("code",1);
                            object.put("msg","DNS解析成功");
                            // A non-empty result that is not valid JSON throws here and is only
                            // printed, so no listener message goes out for it.
                            JSONObject eventData = new JSONObject(s);
                            object.put("data",eventData);
                            listener.onModule(StatsModule.getInstance().getModuleName(), "httpDNSParse", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        try {
                            object.put("code","2");
                            object.put("msg","DNS解析失败");
                            listener.onModule(StatsModule.getInstance().getModuleName(),"httpDNSParse", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures thrown while starting the lookup send the same failure payload as an empty
            // result.
            e.printStackTrace();
            try {
                object.put("code","2");
                object.put("msg","DNS解析失败");
                listener.onModule(StatsModule.getInstance().getModuleName(),"httpDNSParse",object.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Module listener read by httpDNSParse callbacks; it is set at the start of each httpDNSParse
     * call.
     */
    OnModuleListener listener;

    /**
     * 处理网络探测数据并上报
     */
    public void reportNetworkInfo(Map<String, Object> args) {
        // Collects event_id, event_label and the keys of extra (a JSONObject, or any value whose
        // string form is a JSON object) into a string map. It then reads host and op_id, plus
        // timeInterval for event id "sdk" or error for any other id, and starts getNetwork. Other
        // keys are only logged, a null extra value returns without probing, and exceptions are
        // printed, not rethrown.
        BCoreLog.d("reportNetworkInfo map:" + args);
        String eventLabel = "";
        String error = "";
        String timeInterval = "";
        String host;
        String opid;
        String eventId = "";
        // The game id comes from the yz_game_id config value, defaulting to empty, not from args.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");

        try {
            Map<String, String> map = new HashMap<String, String>();
            if (args != null) {
                for (Map.Entry<String, Object> entry : args.entrySet()) {
                    String key = entry.getKey();
                    if ("event_id".equals(key)) {
                        eventId = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("event_label".equals(key)) {
                        eventLabel = StringUtil.toString(entry.getValue());
                        continue;
                    }
                    if ("extra".equals(key)) {
                        JSONObject extra = null;
                        try {
                            if (entry.getValue() != null && entry.getValue() instanceof JSONObject) {
                                extra = (JSONObject) entry.getValue();
                            } else if (entry.getValue() != null && entry.getValue() instanceof String) {
                                String j = entry.getValue().toString();
                                extra = new JSONObject(j);
                            } else if (entry.getValue() != null) {
                                String j = entry.getValue().toString();
                                extra = new JSONObject(j);
                            } else {
                                BCoreLog.d("extra is null");
                                return;
                            }
                            BCoreLog.d("extra json: " + extra);
                            for (Iterator<String> iter = extra.keys(); iter.hasNext(); ) { // 遍历JSONObject
                                String mKey = String.valueOf(iter.next());
                                BCoreLog.d("key: " + mKey);
                                // optString turns every value, numbers and nested objects
                                // included, into its string form, so the map holds only strings.
                                String mValue = extra.optString(mKey);
                                BCoreLog.d("value: " + mValue);
                                map.put(mKey, mValue);
                            }
                        } catch (Exception ex) {
                            BCoreLog.d("extra can't cast to map:" + ex.getMessage());
                            map = null;
                        }

                    } else {
                        BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                    }
                }
            }
            host = map.get("host");
            opid = map.get("op_id");
            // Only one of timeInterval and error is read; the other stays empty. Example: event_id
            // "sdk" with extra {"host":"h","timeInterval":"30"} passes time "30" and error "".
            if ("sdk".equals(eventId)) {
                timeInterval = map.get("timeInterval");
            } else {
                error = map.get("error");
            }
            getNetwork(host, timeInterval, error, eventId, eventLabel, gameId, opid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK to probe host for the module's activity. The callback builds a string map of
     * result code, client and server IP, port, op_id, gameId and either time (for "sdk") or error,
     * then posts a StatsInternal.report call to the UI thread.
     */
    private void getNetwork(String host, String time, String error, final String eventId, final String eventLabel, final String gameId, final String opid) {
        BCoreLog.d("getNetwork: " + host + ", " + time + ", " + error + eventId + ", " + eventLabel);
        AnalysisSDK.getInstance().getNewNetWorkConfig(StatsModule.getInstance().getActivity(), host, time, new NetWorkStateCallback() {

            @Override
            public void onResult(int status, String time, String clientIP,
                                 String serverIP, int port) {
                BCoreLog.d("result: " + status + ",ip: " + clientIP + ", ser_ip: " + serverIP + ", port: " + port);

                Map<String, String> data = new HashMap<String, String>();
                // status and port are turned into strings so the map stays Map<String, String>;
                // for example port 443 becomes "443".
                data.put("rcode", String.valueOf(status));
                data.put("ip", clientIP);
                data.put("ser_ip", serverIP);
                data.put("port", String.valueOf(port));
                if ("sdk".equals(eventId)) {
                    // This time is the callback's parameter, which shadows the method argument of
                    // the same name.
                    data.put("time", time);
                } else {
                    data.put("error", error);
                }
                data.put("op_id", opid);
                data.put("gameId", gameId);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String extra = jsonObject.toString();
                    BCoreLog.d("extra: " + extra);
                    // A NullPointerException raised while posting is caught below and logged with
                    // the event id; any other exception is logged separately.
                    StatsModule.getInstance().getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // desc and stack go out empty; the label is Base64-encoded because
                            // this report overload decodes its label argument before sending.
                            StatsInternal.getInstance().report(eventId, "", "", EncryptUtils.toBase64fromString(eventLabel), data);
                        }
                    });

                } catch (NullPointerException exception) {
                    BCoreLog.e("statsModule report extra NullPointerException: " + eventId + ", " + exception);
                } catch (Exception e) {
                    BCoreLog.e("statsModule report extra exception: " + e);
                }
            }
        });
    }

    /**
     * 上报自定义数据
     */
    public void reportCustomData(Map<String, Object> args) {
        // Sends a custom event through AnalysisSDK.reportCustomData with the module's activity. It
        // needs a non-empty yz_game_id config value plus event_id and event_label. extra is
        // flattened into a string map as in reportNetworkInfo, with game_id added. With no extra
        // key the map goes out empty and without game_id; a null extra value or one that fails to
        // parse sends nothing.
        BCoreLog.d("reportCustomData");
        if (!open) {
            BCoreLog.w("report closed");
            return;
        }

        BCoreLog.v("" + args);
        String eventId = StringUtil.toString(args.get("event_id"));
        String eventLabel = StringUtil.toString(args.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        // The game id is checked first, so a missing config value stops the call even when the
        // event fields are valid.
        if (TextUtils.isEmpty(gameId)) {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        }

        String desc = "";
        String stack = "";
        Map<String, String> extra = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            String key = entry.getKey();
            if ("event_id".equals(key)) {
                continue;
            }
            if ("event_label".equals(key)) {
                continue;
            }
            if ("desc".equals(key)) {
                desc = StringUtil.toString(entry.getValue());
            } else if ("stack".equals(key)) {
                stack = StringUtil.toString(entry.getValue());
            } else if ("extra".equals(key)) {

                JSONObject extraJsonObject = null;
                try {
                    if (entry.getValue() != null && entry.getValue() instanceof JSONObject) {
                        extraJsonObject = (JSONObject) entry.getValue();
                    } else if (entry.getValue() != null && entry.getValue() instanceof String) {
                        String j = entry.getValue().toString();
                        extraJsonObject = new JSONObject(j);
                    } else if (entry.getValue() != null) {
                        String j = entry.getValue().toString();
                        extraJsonObject = new JSONObject(j);
                    } else {
                        BCoreLog.d("extra is null");
                        return;
                    }
                    BCoreLog.d("extra json: " + extraJsonObject);
                    for (Iterator iter = extraJsonObject.keys(); iter.hasNext(); ) { // 遍历JSONObject
                        String mKey = String.valueOf(iter.next());
                        BCoreLog.d("key: " + mKey);
                        String mValue = extraJsonObject.optString(mKey);
                        BCoreLog.d("value: " + mValue);
                        extra.put(mKey, mValue);
                    }
                    // Put after the caller's keys, so it replaces any game_id given in extra.
                    // Example: extra {"game_id":"x"} with config value "42" sends game_id "42".
                    extra.put("game_id", gameId);
                } catch (Exception ex) {
                    BCoreLog.d("extra can't cast to map:" + ex.getMessage());
                    extra = null;
                }
            } else {
                BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
            }
        }
        // Reached when extra failed to parse; any keys copied before the failure are discarded.
        if (extra == null) {
            BCoreLog.d("extra is null");
            return;
        }
        AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), eventId, eventLabel, desc, stack, extra);
        BCoreLog.d("report end");
    }


}
