/*
 * Holds the device identifiers that make up the device id and converts them to and from a JSON
 * string. Setters fill the identifiers, build() derives the id from them, and toJsonString and
 * toBean store and restore all six values under the same keys.
 */
package com.elvano.analysis.yzid;

import com.elvano.analysis.AnalysisLog;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备 id 的组成。build 由设备信息和一个随机数生成 yzid，json 中记为 elvano_id。
 */
class YZIDBean {

    /**
     * Every field starts as an empty string, so an unset identifier still produces valid JSON and
     * an empty segment in build().
     */
    private String yzid = "";
    private String imei = "";
    private String android_id = "";
    private String mac_address = "";
    private String serial_number = "";
    private String odid = "";

    void setImei(String imei) {
        this.imei = imei;
    }

    void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    void setOdid(String odid) {
        this.odid = odid;
    }

    String getYzid() {
        return yzid;
    }

    void build() {
        // A random UUID is appended, so two builds from identical device data give different ids;
        // e.g. with only imei set to 123, the hashed text is 123||||| followed by the UUID.
        yzid = MD5Utils.md5Decode32(imei + "|" + android_id + "|" + mac_address + "|" + serial_number + "|" + odid + "|" + UUID.randomUUID());
    }

    YZIDBean toBean(String json) {
        try {
            // Invalid JSON throws here before any field is assigned, so the bean keeps its earlier
            // values; a missing key becomes an empty string through optString.
            JSONObject object = new JSONObject(json);
            yzid = object.optString("elvano_id");
            imei = object.optString("imei");
            android_id = object.optString("android_id");
            mac_address = object.optString("mac_address");
            serial_number = object.optString("serial_number");
            odid = object.optString("odid");
        } catch (Exception e) {
            AnalysisLog.w("YZIDBean", "toBean failed: " + e);
        }
        // Returning this allows creating and filling a bean in one expression.
        return this;
    }

    String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("elvano_id", yzid);
            object.put("imei", imei);
            object.put("android_id", android_id);
            object.put("mac_address", mac_address);
            object.put("serial_number", serial_number);
            object.put("odid", odid);
        } catch (Exception e) {
            AnalysisLog.w("YZIDBean", "toJsonString failed: " + e);
        }
        return object.toString();
    }
}
