/*
 * Parses a version description JSON into display strings for the third-party, plugin and frame
 * layers. init takes the three sections "third_version", "plugin_version" and "frame_version"; in
 * each, the "login_version" object becomes "name(version)" and the "pay_version" array becomes
 * such pairs joined by "|". The getters return these strings, and the plugin and frame getters
 * join their login and pay parts into one.
 */
package com.elvano.bcore.module.config;

import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;

public class ConfigVersion {

    private String thirdLoginVersion = "";
    private String thirdPayVersion = "";

    private String pluginLoginVersion = "";
    private String pluginPayVersion = "";

    private String frameLoginVersion = "";
    private String framePayVersion = "";

    /**
     * For entries {channel_name "a", channel_version "1"} and {"b", "2"} the result is
     * "a(1)|b(2)"; entries that are not objects are skipped and a null array gives "".
     */
    private String parsePayName(JSONArray array) {
        if (null == array) {
            return "";
        }

        StringBuffer text = new StringBuffer();

        for (Object obj : array) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                String channelName = jsonObject.getString("channel_name");
                String version = jsonObject.getString("channel_version");
                text.append(text.length() > 0 ? "|" : "").append(channelName).append("(").append(version).append(")");
            }
        }
        return text.toString();
    }

    ConfigVersion() {
    }

    public static ConfigVersion getInstance() {
        return ConfigVersion.InstanceImpl.mInstance;
    }

    private void parseFrameVersion(JSONObject version) {
        // A missing section leaves both frame fields at their previous values, which start as
        // empty strings.
        if (version == null) {
            return;
        }

        frameLoginVersion = parseLoginName(version.getJSONObject("login_version"));
        framePayVersion = parsePayName(version.getJSONArray("pay_version"));
    }

    /**
     * A null object gives "", so a section without "login_version" clears that login field.
     */
    private String parseLoginName(JSONObject obj) {
        if (obj == null) {
            return "";
        }
        return obj.getString("channel_name") + "(" + obj.getString("channel_version") + ")";
    }

    private void parsePluginVersion(JSONObject version) {
        if (version == null) {
            return;
        }

        pluginLoginVersion = parseLoginName(version.getJSONObject("login_version"));
        pluginPayVersion = parsePayName(version.getJSONArray("pay_version"));
    }

    private void parseThirdVersion(JSONObject version) {
        if (version == null) {
            return;
        }

        thirdLoginVersion = parseLoginName(version.getJSONObject("login_version"));
        thirdPayVersion = parsePayName(version.getJSONArray("pay_version"));
    }

    /**
     * Login and pay are joined with "|" only when both are non-empty; otherwise whichever exists
     * is returned, or "" if neither does.
     */
    public String getFrameVersion() {
        if (TextUtils.isEmpty(frameLoginVersion) && TextUtils.isEmpty(framePayVersion)) {
            return "";
        } else if (TextUtils.isEmpty(frameLoginVersion)) {
            return framePayVersion;
        } else if (TextUtils.isEmpty(framePayVersion)) {
            return frameLoginVersion;
        } else {
            return frameLoginVersion + "|" + framePayVersion;
        }
    }

    public String getPluginVersion() {
        if (TextUtils.isEmpty(pluginLoginVersion) && TextUtils.isEmpty(pluginPayVersion)) {
            return "";
        } else if (TextUtils.isEmpty(pluginLoginVersion)) {
            return pluginPayVersion;
        } else if (TextUtils.isEmpty(pluginPayVersion)) {
            return pluginLoginVersion;
        } else {
            return pluginLoginVersion + "|" + pluginPayVersion;
        }
    }

    /**
     * Unlike the plugin and frame getters, the third-party login and pay strings are exposed
     * separately and never combined.
     */
    public String getThirdLoginVersion() {
        return thirdLoginVersion;
    }

    public String getThirdPayVersion() {
        return thirdPayVersion;
    }

    /**
     * Content that does not parse to an object leaves all six fields unchanged; ConfigHandler
     * calls this at the end of a successful initConfigFile.
     */
    public void init(String content) {
        JSONObject version = JsonUtils.parseObject(content);
        if (version == null) {
            BCoreLog.w("init version config failed, ignored");
            return;
        }
        parseThirdVersion(version.getJSONObject("third_version"));
        parsePluginVersion(version.getJSONObject("plugin_version"));
        parseFrameVersion(version.getJSONObject("frame_version"));
    }

    private static class InstanceImpl {
        protected static ConfigVersion mInstance = new ConfigVersion();
    }

}
