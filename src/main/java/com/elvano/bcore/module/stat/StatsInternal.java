/*
 * Internal reporting helper for other stats code: each report variant merges a string map into the
 * SDK's device-info JSON and hands the result to AnalysisSDK. The open flag gates both report
 * overloads, reportFunnel and startTimerReport; pause, stop and resume go straight to the SDK.
 * Labels travel Base64-encoded and are decoded only when sent. reportMelleRelFunnel chains funnel
 * events through lastEvent, and firstOpen uses a SharedPreferences flag so its event goes out
 * until one send succeeds.
 */
package com.elvano.bcore.module.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.EncryptUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class StatsInternal {

    private boolean open = true;

    /**
     * Default label in Base64, decoded by the four-argument report; the five-argument overload
     * uses its own label argument instead.
     */
    private String eventLabel = "U3VwZXJTREs=";

    StatsInternal() {
    }

    /**
     * Previous id in the reportMelleRelFunnel chain, kept apart from StatsExternal's
     * lastGameEvent.
     */
    private String lastEvent = "";

    private static class InstanceImpl {
        private static StatsInternal mInstance = new StatsInternal();
    }

    public static StatsInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public void open(boolean open) {
        BCoreLog.d("open: " + open);
        this.open = open;
    }

    /**
     * The caller passes the label Base64-encoded, as StatsExternal.getNetwork does.
     */
    public void report(String eventId, String desc, String stack, String eventLabel, Map<String, String> map) {
        BCoreLog.d("report");
        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + map);

        String extra = getParams(map);
        AnalysisSDK.getInstance().reportEvent(eventId, EncryptUtils.deBase64fromString(eventLabel), desc, stack, extra);

        BCoreLog.d("report end");
    }

    public void report(String eventId, String desc, String stack, Map<String, String> map) {
        BCoreLog.d("report");
        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + map);
        String extra = getParams(map);
        AnalysisSDK.getInstance().reportEvent(eventId, EncryptUtils.deBase64fromString(eventLabel), desc, stack, extra);

        BCoreLog.d("report end");
    }

    public void reportFunnel(String eventId, String desc, Map<String, String> map) {
        BCoreLog.d("reportFunnel");
        if (!open) {
            BCoreLog.d("reportFunnel closed");
            return;
        }

        BCoreLog.v(eventId + ", eventLabel = " + "mellerel_funnel" + map);

        // These puts go into the caller's map, so the caller sees timestamp and createtime_local
        // after the call.
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        map.put("createtime_local", formatter.format(new Date(System.currentTimeMillis())));

        String extra = getParams(map);
        AnalysisSDK.getInstance().reportEventFunnel(eventId, "mellerel_funnel", desc, extra);

        BCoreLog.d("report end");
    }

    /**
     * Does nothing for a null map. Example: ids A then B send last_event "" and then "A", both
     * with sdk_type "mellerel" and the given depth.
     */
    public void reportMelleRelFunnel(String eventId, String depth, String desc, Map<String, String> stringMap) {

        if (stringMap != null) {
            stringMap.put("sdk_type", "mellerel");
            stringMap.put("last_event", lastEvent);
            stringMap.put("depth", depth);

            // Updated before reportFunnel checks open, so the chain advances even while reporting
            // is closed.
            lastEvent = eventId;

            reportFunnel(eventId, desc, stringMap);
        }
    }

    public void pauseTimerReport() {
        AnalysisSDK.getInstance().pauseTimerReport();
    }

    public void startTimerReport(String eventId) {
        if (!open) {
            BCoreLog.d("report closed");
            return;
        }
        AnalysisSDK.getInstance().startTimerReport(eventId);
    }

    public void stopTimerReport() {
        AnalysisSDK.getInstance().stopTimerReport();
    }

    public void resumeTimerReport() {
        AnalysisSDK.getInstance().resumeTimerReport();
    }

    /**
     * Starts from the device-info JSON, or an empty object when the SDK returns none, and overlays
     * every params entry, so a param with the same key as a device field replaces it. Returns the
     * merged object as a JSON string.
     */
    private String getParams(Map<String, String> params) {
        String extra = AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
        JSONObject object;
        if (TextUtils.isEmpty(extra)) {
            object = new JSONObject();
        } else {
            object = JsonUtils.parseObject(extra);
        }

        BCoreLog.v("report extra: " + object.toString());
        if (params != null) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();//key
                String value = entry.getValue();//value
                object.put(key, value);
            }
        }
        return object.toJSONString();
    }

    /**
     * 第一次启动数据上报
     */
    public void firstOpen(Context activity) {

        // Reads the flag from the private prefs file supconfig; the default of true makes a
        // missing key count as a first launch.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("supconfig", Context.MODE_PRIVATE);

        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        BCoreLog.d("report is first:" + isFirst);
        if (isFirst) {
            try {
                String info2 = AnalysisSDK.getInstance().getDeviceInfo2(activity);
                org.json.JSONObject jsonObject = new org.json.JSONObject(info2);
                jsonObject.put("event_type", "3");
                BCoreLog.d("report 数据上报: 第一次安装：" + jsonObject);
                AnalysisSDK.getInstance().reportEvent("mellerel", "9527", jsonObject.toString());

                // The flag is written only after reportEvent returns without throwing, so a failed
                // attempt is tried again on the next call.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirst", false);
                editor.apply();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
