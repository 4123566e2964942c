/*
 * Reads text assets and builds the channel id and two device JSON strings, each cached in a static
 * field after it is first built. The no-argument variants take the current activity from the
 * module manager as context. If that context is null and nothing is cached yet, they return the
 * field unchanged: an empty channel id, or null for the JSON strings. Once a value is cached it is
 * returned on every later call whatever context is passed, so the first successful call fixes it
 * for the process.
 */
package com.elvano.bcore.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

    /**
     * Cached channel id; empty means not read yet. After a read attempt it holds the first line of
     * the asset, or "0" when that line is empty or the read fails.
     */
    private static String mChannelId = "";
    private static String mCollectionInfo;
    private static String mDeviceInfo;

    /**
     * Joins all lines of an asset into one string without line breaks: lines "a" and "b" come back
     * as "ab". Read errors are logged and whatever was read so far is returned, so a missing asset
     * gives an empty string rather than an exception.
     */
    public static String readFileToString(Context context, String filename) {
        BCoreLog.d("read file start");
        BCoreLog.v(filename);
        StringBuffer sb = new StringBuffer();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = br.readLine();
            if (line == null) {
                line = "";
            }
            while (true) {
                sb.append(line);
                // The loop stops when the reader reports no buffered input, not when readLine
                // returns null; a null line inside the loop is appended as an empty string.
                if (!br.ready()) {
                    break;
                }
                line = br.readLine();
                if (line == null) {
                    line = "";
                }
            }
            br.close();
            is.close();
        } catch (IOException e) {
            BCoreLog.w("read config " + filename + " IOException");
        } catch (Exception e) {
            BCoreLog.w("read config " + filename + " Exception: " + e.getMessage());
        }
        BCoreLog.d("read file result: " + sb.toString());
        return sb.toString();
    }

    public static String getChannelId() {
        return getChannelId(BCoreModuleManager.getInstance().getActivity());
    }

    public static String getChannelId(Context context) {
        BCoreLog.d("getChannelId start");
        if (!TextUtils.isEmpty(mChannelId)) {
            return mChannelId;
        }
        if (context != null) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open("yz_cps");
                InputStreamReader inputReader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(inputReader);
                // Only the first line of the asset is used.
                mChannelId = bufReader.readLine();
                if (TextUtils.isEmpty(mChannelId)) {
                    mChannelId = "0";
                }
                bufReader.close();
                inputReader.close();
            } catch (Exception e) {
                mChannelId = "0";
            }
            BCoreLog.v(mChannelId);
            BCoreLog.d("getChannelId end: " + mChannelId);
            return mChannelId;
        }
        return mChannelId;
    }

    public static String getCollectingData() {
        return getCollectingData(BCoreModuleManager.getInstance().getActivity());
    }

    public static String getCollectingData(Context context) {
        BCoreLog.d("getCollectingData start");
        if (!TextUtils.isEmpty(mCollectionInfo)) {
            return mCollectionInfo;
        }
        if (context != null) {
            // Built once; the key "idfa" holds the getDeviceIdImei value, which is "0" in
            // DeviceUtil, and "idfv" holds the channel id.
            JSONObject json = new JSONObject();
            json.put("idfa", DeviceUtil.getDeviceIdImei(context));
            // The channel id is read with the context passed here, unless it is already cached.
            json.put("idfv", getChannelId(context));
            json.put("device_name", DeviceUtil.getDivaceName());
            json.put("device_type", DeviceUtil.getModel());
            json.put("os_version", DeviceUtil.getAndroidVerion());
            json.put("bundle_id", context.getPackageName());
            json.put("operator", DeviceUtil.getNetOperator(context));
            json.put("language", DeviceUtil.getLanguage());
            json.put("network", DeviceUtil.getNetworkType(context));
            mCollectionInfo = json.toJSONString();
            BCoreLog.v(mCollectionInfo);
            BCoreLog.d("getCollectingData end");
            return mCollectionInfo;
        }
        return mCollectionInfo;
    }

    public static String getDeviceData() {
        return getDeviceData(BCoreModuleManager.getInstance().getActivity());
    }

    public static String getDeviceData(Context context) {
        BCoreLog.d("getDeviceData start");
        if (!TextUtils.isEmpty(mDeviceInfo)) {
            return mDeviceInfo;
        }
        if (context != null) {
            JSONObject json = new JSONObject();
            // The id format depends on the foreign flag in BCoreUrls; see DeviceUtil.getDeviceId.
            json.put("device_id", DeviceUtil.getDeviceId(context));
            // Version values are read on the first successful call; because the string is then
            // cached, later version changes do not show up in it.
            json.put("sdk_version", BCoreModuleManager.getInstance().getSdkVersion());
            json.put("login_version", ConfigVersion.getInstance().getThirdLoginVersion());
            json.put("pay_version", ConfigVersion.getInstance().getThirdPayVersion());
            json.put("plugin_version", ConfigVersion.getInstance().getPluginVersion());
            json.put("framework_version", ConfigVersion.getInstance().getFrameVersion());
            json.put("mobile", DeviceUtil.getPhoneNumber(context));
            json.put("os", "android");
            json.put("osversion", Build.VERSION.RELEASE);
            json.put("screen_resolution", DeviceUtil.getResolution(context));
            json.put("network", DeviceUtil.getNetworkType(context));
            json.put("network_operators", DeviceUtil.getNetOperator(context));
            json.put("phone_model", DeviceUtil.getModel());
            mDeviceInfo = json.toString();
            BCoreLog.v(mDeviceInfo);
            BCoreLog.d("getDeviceData end");
            return mDeviceInfo;
        }
        return mDeviceInfo;
    }
}
