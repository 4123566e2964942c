/*
 * Holds one device's id plus hardware, network and system details and turns them into JSON. A
 * caller runs syncbuild, which fetches and saves the id through YZIDManager and then fires its
 * listener, then calls build to read the saved id and collect the device fields, and then
 * toJsonString. The JSON constructor only parses elvano_id so that isComplete can check it.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Build;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.yzid.callback.OnYZIDCallback;

import org.json.JSONObject;

/**
 * elvano_id信息处理类
 */

public class YZIDSyncResource {
    String elvano_id = "";
    private String imei = "";
    private String oaid = "";
    private String mac_address = "";
    private String android_id = "";
    private String serial_number = "";
    private String abi;
    private String cpu_abi;
    private String sim_code;
    private String net_type;
    private String net_operator;
    private String os;
    private String package_name;
    private String model;
    private String factory;
    private String resolution;
    private String total_mem_size;
    private String available_mem_size;
    private String total_disk_size;
    private String available_disk_size;
    private String battery_remain;
    private String is_vpn;
    private String ip;
    private String install_list;
    private String fingerprint;
    private String device_id;
    private String os_type;


    /**
     * 同步
     */
    public YZIDSyncResource() {
    }

    /**
     * 由设备 id 的 json 构造，json 中没有 elvano_id 时视为未完成
     */
    YZIDSyncResource(String json) {
        try {
            // optString gives "-1" when the key is absent, and a parse failure below also gives
            // "-1", so isComplete is false in both cases.
            elvano_id = new JSONObject(json).optString("elvano_id", "-1");
        } catch (Exception e) {
            elvano_id = "-1";
        }
    }

    public void syncbuild(final Context context, OnYZIDBuildListener listener) {

        final OnYZIDBuildListener finalListener = listener;

        // count is shared by the callback and the code after this call; whichever increment brings
        // it to 2 fires onComplete, so the listener runs once after the id arrives whether the
        // callback comes before or after this method returns, and never if it does not come.
        YZIDManager.getInstance().getYZID(context, new OnYZIDCallback() {
            @Override
            public void callback(String json) {
                // The manager passes the bare id here, not JSON, so it is stored as is.
                elvano_id = json;
                YZIDSharedPreferences.saveString(context, "elvano_id", json);
                count++;
                if (count == 2) {
                    finalListener.onComplete();
                }

            }
        });
        // count starts at 0 on each new resource, so syncbuild is meant to run once per instance;
        // a second call would pass 2 and never fire.
        count++;
        if (count == 2) {
            finalListener.onComplete();
        }
    }

    /**
     * 同步数据处理完毕之后，调用此方法，构造data对象
     */
    public void build(Context context) {
        // The id is read back from preferences rather than from the field; "-1" when none was
        // saved.
        elvano_id = YZIDSharedPreferences.getString(context, "elvano_id", "-1");

        // imei stays "" when the SDK runs in foreign mode.
        if (!AnalysisSDK.getInstance().isForeign) {
            imei = YZIDUtils.getPhoneImei(context);
        }
        oaid = Tools.getSaveString(context, "analysis_sp_name", "oaid");

        mac_address = Tools.getMacAddress(context);
        android_id = YZIDUtils.getANDROID_ID(context);
        serial_number = Build.SERIAL;
        abi = Tools.getCpuAbi();
        // These fields are always sent as empty strings.
        cpu_abi = "";
        sim_code = "";
        net_type = Tools.getNetworkType(context);
        net_operator = Tools.getNetOperator(context);
        os = Tools.getAndroidVerion();
        package_name = Tools.getPackageName(context);
        model = Build.MODEL;
        factory = Build.MANUFACTURER;
        resolution = Tools.getResolution(context);
        total_mem_size = Tools.getMemTotalSize(context);
        available_mem_size = Tools.getMemAvailableSize(context);
        total_disk_size = Tools.getRomTotalSize(context);
        available_disk_size = Tools.getRomAvailableSize(context);
        battery_remain = "";
        // Stored as the string "1" or "0", not a boolean.
        is_vpn = Tools.isVpnUsed() ? "1" : "0";
        ip = Tools.getIpAddress();
        fingerprint = Build.FINGERPRINT;
        install_list = "";
        os_type = "android";


    }


    public String getElvano_id() {
        return elvano_id;
    }


    /**
     * 将youzu_id信息组合为json串
     */
    public String toJsonString() {
        // Fields never assigned stay null, such as device_id, or abi when build was not called;
        // JSONObject.put with a null value removes the key, so those keys are left out.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("elvano_id", elvano_id);
            jsonobj.put("imei", imei);
            jsonobj.put("oaid", oaid);
            jsonobj.put("mac_address", mac_address);
            jsonobj.put("android_id", android_id);
            jsonobj.put("serial_number", serial_number);
            jsonobj.put("abi", abi);
            jsonobj.put("cpu_abi", cpu_abi);
            jsonobj.put("sim_code", sim_code);
            jsonobj.put("net_type", net_type);
            jsonobj.put("net_operator", net_operator);
            jsonobj.put("os", os);
            jsonobj.put("package_name", package_name);
            jsonobj.put("model", model);
            jsonobj.put("factory", factory);
            jsonobj.put("resolution", resolution);
            jsonobj.put("total_mem_size", total_mem_size);
            jsonobj.put("available_mem_size", available_mem_size);
            jsonobj.put("total_disk_size", total_disk_size);
            jsonobj.put("available_disk_size", available_disk_size);
            jsonobj.put("battery_remain", battery_remain);
            jsonobj.put("is_vpn", is_vpn);
            jsonobj.put("ip", ip);
            jsonobj.put("install_list", install_list);
            jsonobj.put("fingerprint", fingerprint);
            jsonobj.put("device_id", device_id);
            jsonobj.put("os_type", os_type);
            jsonobj.put("tag", "collect_sdk_device_info");

        } catch (Throwable e) {
            // A failing put is only printed, and the JSON built up to that point is still
            // returned.
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

    int count = 0;

    /**
     * Fired by syncbuild once the id has been saved to preferences.
     */
    interface OnYZIDBuildListener {
        void onComplete();
    }

    public boolean isComplete() {
        // "-1" marks a missing value, for example elvano_id after build() with no saved id.
        if (elvano_id.equals("-1") || oaid.equals("-1")) {
            return false;
        }
        return true;
    }
}
