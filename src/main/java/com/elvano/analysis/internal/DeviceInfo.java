/*
 * Collects device, app and network attributes and serializes them into JSON bodies for config
 * requests and analytics uploads, through one shared instance. Most getters fetch a value once
 * through Tools or YZIDUtils and cache it in a field. Getters that need a Context return null or
 * empty until mContext is set, either by setContext, by a config request or by one of the
 * builders. The toJson, toJsonNetData and toJson2 builders check AnalysisSDK's isHttpReport flag
 * and write only a minimal key set when it is false. Both config requests run on
 * networkConfigExecutor and pass HttpClient's result straight to the caller's callback.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnNetConfigCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.analysis.yzid.YZIDUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String newDeviceId; // 新的设备唯一标识码，用以替换设备唯一标识码
    private String deviceName;
    private String deviceCookie;
    private String cpsid; //供娱乐联运项目使用
    private String os; // 系统
    private String packageName;
    private String version;
    private String model;
    private String factory; // 生产厂商
    private String deviceId; // 设备唯一标识码
    private String totalRomSize; // 系统存储空间总容量 / M
    private String availableRomSize; // 系统存储空间可用 / M
    private String totalMemSize; // 系统内存空间总容量 / M
    private String availableMemSize; // 系统内存空间可用 / M
    private String imei;
    private String phone;
    private String root; // 是否root
    private String resolution; // 屏幕密度xx*xxx
    private String isNotification; // 是否打开通知
    private String isVpnUsed; // 判断当前手机是否使用了VPN
    private String netOperator; //网络运营商 移动用 "46000", "46002", "46007", 联通用 "46001", "46006",电信用"46003", "46005", "46011"
    private String androidId;
    private String isHarmonyOS;
    /**
     * Starts as the empty string, so isSimulator computes it on the first call that has a Context;
     * after that it holds "1" or "0".
     */
    private String mIsSimulator = "";

    /**
     * Used by all lazy getters. It is replaced by setContext and by each builder or config request
     * that receives a Context, so the most recent caller's Context is the one used.
     */
    private Context mContext;
    /**
     * Filled by the listener in getGoogleId, which stores "0" for an empty id.
     */
    String googleId;
    /**
     * These are package-private. toJsonNetData copies signalLevel, ipOut, routings, ipInfo and
     * pingInfo as they stand, so any field not yet assigned is written as null.
     */
    String signalLevel;
    /**
     * Defaults to "0" and is replaced only by a non-empty dBm reading, so it never becomes empty.
     */
    String netDbm = "0";
    String pingInfo;
    String routings;
    String ipInfo;
    String ipOut;

    /**
     * Runs both config requests and is also handed to HttpClient.getInstance.
     */
    private Executor networkConfigExecutor = new NetworkExecutor();

    DeviceInfo() {}

    /**
     * Same holder idiom as DataHandler: the instance is built on the first call.
     */
    public static final DeviceInfo getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final DeviceInfo mInstance = new DeviceInfo();
    }

    /**
     * 获取新的设备唯一标识码
     */
    private String getNewDeviceId() {
        // Caches the ANDROID_ID from YZIDUtils; while no Context is set, the field stays null and
        // the lookup is retried on the next call.
        if (newDeviceId == null && mContext != null) {
            newDeviceId = YZIDUtils.getANDROID_ID(mContext);
        }
        return newDeviceId;
    }

    /**
     * 获取设备唯一标识码
     */
    private String getDeviceId() {
        // Builds "0_<id>_0" around the ANDROID_ID from YZIDUtils; for an id of abc the result is
        // 0_abc_0. The value is cached after the first call that has a Context.
        if (deviceId == null && mContext != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("0")
                    .append("_")
                    .append(YZIDUtils.getANDROID_ID(mContext))
                    .append("_")
                    .append("0");
            deviceId = builder.toString();
        }
        return deviceId;
    }

    /**
     * 获取设备名称
     */
    public String getDeviceName() {
        // A null from Tools is stored as the empty string, so the lookup runs at most once after a
        // Context is set. getDeviceCookie, getModel, getFactory, getTotalRomSize and
        // getTotalMemSize cache the same way, null becoming "".
        if (deviceName == null && mContext != null) {
            String deviceName = Tools.getDeviceUser(mContext);
            if (deviceName != null) {
                this.deviceName = deviceName;
            } else {
                this.deviceName = "";
            }
        }
        return deviceName;
    }

    /**
     * 获取Cookie
     */
    private String getDeviceCookie() {
        if (deviceCookie == null && mContext != null) {
            String deviceCookie = Tools.getDeviceCookie(mContext);
            if (deviceCookie != null) {
                this.deviceCookie = deviceCookie;
            } else {
                this.deviceCookie = "";
            }
        }
        return deviceCookie;
    }

    /**
     * 获取cpsid 供娱乐使用
     */
    public String getCpsid() {
        // A null result is not replaced, so cpsid stays null and the lookup repeats on every call
        // until Tools returns a value.
        if (cpsid == null && mContext != null) {
            cpsid = Tools.getYZCpsId(mContext);
        }
        return cpsid;
    }

    /**
     * 获取系统名称
     */
    public String getOs() {
        // Needs no Context; a null from Tools is not cached and is fetched again next time.
        if (os == null) {
            os = Tools.getAndroidVerion();
        }
        return os;
    }

    /**
     * 获取应用的包名
     */
    public String getPackageName() {
        if (packageName == null && mContext != null) {
            packageName = Tools.getPackageName(mContext);
        }
        return packageName;
    }

    /**
     * 获取应用版本
     */
    public String getVersion() {
        if (version == null && mContext != null) {
            version = Tools.getVersionName(mContext);
        }
        return version;
    }

    /**
     * 获取设备型号
     */
    public String getModel() {
        if (model == null) {
            String model = Tools.getBrand();
            if (model != null) {
                this.model = model;
            } else {
                this.model = "";
            }
        }
        return model;
    }

    /**
     * 获取生产厂商
     */
    public String getFactory() {
        if (factory == null) {
            String factory = Tools.getFactory();
            if (factory != null) {
                this.factory = factory;
            } else {
                this.factory = "";
            }
        }
        return factory;
    }


    /**
     * 总储存空间，单位：M
     */
    public String getTotalRomSize() {
        if (totalRomSize == null && mContext != null) {
            String totalSize = Tools.getRomTotalSize(mContext);
            if (totalSize != null) {
                totalRomSize = totalSize;
            } else {
                totalRomSize = "";
            }
        }
        return totalRomSize;
    }

    /**
     * 可用储存空间，单位：M
     */
    public String getAvailableRomSize() {
        // Uses isEmpty rather than a null check, so a null or empty reading is retried on each
        // call. The first non-empty reading is kept, so later calls do not refresh it as free
        // space changes.
        if (TextUtils.isEmpty(availableRomSize) && mContext != null) {
            String str = Tools.getRomAvailableSize(mContext);
            if (str != null) {
                availableRomSize = str;
            } else {
                availableRomSize = "";
            }
        }
        return availableRomSize;
    }

    /**
     * 总的运行内存，单位：M
     */
    public String getTotalMemSize() {
        if (totalMemSize == null && mContext != null) {
            String totalSize = Tools.getMemTotalSize(mContext);
            if (totalSize != null) {
                totalMemSize = totalSize;
            } else {
                totalMemSize = "";
            }
        }
        return totalMemSize;
    }

    /**
     * 剩余的运行内存，单位：M
     */
    public String getAvailableMemSize() {
        // Same retry-until-non-empty caching as getAvailableRomSize, so free memory is also frozen
        // at its first non-empty reading.
        if (TextUtils.isEmpty(availableMemSize) && mContext != null) {
            String str = Tools.getMemAvailableSize(mContext);
            if (str != null) {
                availableMemSize = str;
            } else {
                availableMemSize = "";
            }
        }
        return availableMemSize;
    }

    public String getAndroidId() {
        if (androidId == null && mContext != null) {
            androidId = Tools.getANDROID_ID(mContext);
        }
        return androidId;
    }

    //获取手机IMEI
    public String getImei() {
        // Retried while null or empty; without a Context the field is simply left as it was.
        if (imei == null||"".equals(imei)){
            if (mContext != null) {
                imei = Tools.getPhoneImei(mContext);
            }
        }
        return imei;
    }
    /**
     * 获取手机号，始终返回空字符串
     */
    private String getPhone() {
        return "";
    }

    /**
     * 是否被root
     */
    public String getRoot() {
        if (root == null) {
            // Cached as "1" or "0" on the first call; needs no Context.
            root =  Tools.isRootSystem() ? "1" : "0";
        }
        return root;
    }

    /**
     * 屏幕（资源）宽度*高度
     */
    public String getResolution() {
        if (resolution == null && mContext != null) {
            resolution = Tools.getResolution(mContext);
        }
        return resolution;
    }
    /**
     * 获取谷歌id
     */
    private String getGoogleId() {
        if (googleId == null && mContext != null) {
            // Tools delivers the id through a listener that turns an empty id into "0". The method
            // returns whatever googleId holds when getGoogleAdId returns. If the listener fires
            // later, this call returns null and only a later call sees the id; once googleId is
            // set, the lookup is not started again.
            Tools.getGoogleAdId(mContext,new OnGoogleAdIdListener() {
                @Override
                public void onResult(String id) {
                    if (TextUtils.isEmpty(id)) {
                        googleId = "0";
                    } else {
                        googleId = id;
                    }
                }
            });
        }
        return googleId;
    }

    private String getBatteryRemain() {
        // Not cached; each call asks Tools for the current battery reading.
        return Tools.getBattery();
    }

    final String getPingInfo(String host) {
        JSONArray jsonArray = new JSONArray();
        // Both hosts are queried through Tools.getPingInfo with the argument 10 before any JSON is
        // built.
        String fromHost = Tools.getPingInfo(10, host);
        String fromGoogle = Tools.getPingInfo(10, "8.8.8.8");
        boolean isForeign = AnalysisSDK.getInstance().isForeign;
        String data = "";
        try {
            // Whichever way isForeign is set, the result is a JSON array of two objects, each with
            // "host" and "data", for the given host and then the fixed second host. If building it
            // throws, the empty string is returned.
            if (isForeign) {
                JSONObject object1 = new JSONObject();
                object1.put("host",host);
                object1.put("data",fromHost);
                jsonArray.put(object1);
                JSONObject object2 = new JSONObject();
                object2.put("host","8.8.8.8");
                object2.put("data",fromGoogle);
                jsonArray.put(object2);
                data = jsonArray.toString();
            } else {
                JSONObject object1 = new JSONObject();
                object1.put("host",host);
                object1.put("data",fromHost);
                jsonArray.put(object1);
                JSONObject object2 = new JSONObject();
                object2.put("host","8.8.8.8");
                object2.put("data",fromGoogle);
                jsonArray.put(object2);
                data = jsonArray.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }
    final String getRoutings() {
        return Tools.getEthernetRouteIpAddress();
    }
    final String getIpInfo() {
        return Tools.getIpDetail();
    }
    /**
     * 获取网络类型
     */
    public String getNetType() {
        // Not cached: the network type is read again on each call. A missing Context or a null
        // result gives the empty string.
        String type = "";
        if (mContext != null) {
            String netType = Tools.getNetworkType(mContext);
            if (netType != null) {
                type = netType;
            } else {
                type = "";
            }
        }
        return type;
    }

    /**
     * 是否打开通知,1:打开通知,0:不打开通知
     */
    public String getIsNotify() {
        // Cached as "1" or "0"; the isEmpty check means it is computed on the first call that has
        // a Context.
        if (TextUtils.isEmpty(isNotification) && mContext != null) {
            isNotification =  Tools.isNotificationEnabled(mContext) ? "1" : "0";
        }
        return isNotification;
    }

    /**
     * 是否使用vpn,1:使用vpn,0:未使用vpn
     */
    public String getIsVpn() {
        // Needs no Context; computed once and then cached.
        if (TextUtils.isEmpty(isVpnUsed)) {
            isVpnUsed =  Tools.isVpnUsed() ? "1" : "0";
        }
        return isVpnUsed;
    }

    private String getNetDbm() {
        // Returns netDbm as it stands when getNetworkDbm returns. A reading delivered later shows
        // only on the next call, and empty readings are ignored.
        Tools.getNetworkDbm(mContext, new Callback() {
            @Override
            public void callback(String data) {
                if (!TextUtils.isEmpty(data)) {
                    netDbm = data;
                }
            }
        });
        return netDbm;
    }

    //网络运营商
    public String getNetOperator() {
        if (TextUtils.isEmpty(netOperator) && mContext != null) {
            String operator = Tools.getNetOperator(mContext);
            // A null operator is stored as "". The isEmpty check treats "" as not yet known, so
            // the lookup repeats on later calls.
            netOperator = operator != null ? operator : "";
        }
        return netOperator;
    }

    /**
     * 获取语言国家
     */
    public String getLanguage() {
        // Not cached, so each call reflects the current default language.
        return Tools.getLanguage();
    }

    /**
     * 是否是鸿蒙
     */
    public String isHarmonyOS() {
        if (TextUtils.isEmpty(isHarmonyOS)) {
            isHarmonyOS = Tools.isHarmonyOS() ? "1" : "0";
        }
        return isHarmonyOS;
    }
    /*
     当前是否为模拟器
    */
    public String isSimulator() {
        // flag1 is true when some activity can handle a dial intent. The result is "1" if any
        // listed Build-property test matches or no dialer resolves, otherwise "0". For example, a
        // device with a dialer and none of the listed Build strings caches "0". It is computed
        // only when a Context is set and nothing is cached yet.
        if (mContext != null && TextUtils.isEmpty(mIsSimulator)) {
            boolean flag1 = false;
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "1234567899"));
            intent.setAction(Intent.ACTION_DIAL);
            flag1 = intent.resolveActivity(mContext.getPackageManager()) != null;
            if (
                    Build.FINGERPRINT.startsWith("generic")
                            || Build.FINGERPRINT.toLowerCase().contains("vbox")
                            || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                            || Build.MODEL.contains("google_sdk")
                            || Build.MODEL.contains("Emulator")
                            || Build.MODEL.contains("MuMu")
                            || Build.MODEL.contains("virtual")
                            || Build.SERIAL.equalsIgnoreCase("android")
                            || Build.MANUFACTURER.contains("Genymotion")
                            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                            || "google_sdk".equals(Build.PRODUCT)
                            || !flag1) {
                mIsSimulator = "1";
            }else {
                mIsSimulator = "0";
            }

        }
        return mIsSimulator;
    }

    /**
     * 获取出口IP和本地DNS
     */
    public void getIPAndLocalDNS() {
        // Fire-and-forget: the result reaches ipOut only through the callback, so toJsonNetData
        // includes it only after the callback has run.
        Tools.getIPAndLocalDNS(new Callback() {
            @Override
            public void callback(String data) {
                ipOut = data;
            }
        });
    }

    public void getSignalLevel() {
        if (mContext != null) {
            // Same pattern as getIPAndLocalDNS, filling signalLevel. Without a Context nothing is
            // requested and signalLevel keeps its old value.
            Tools.getNetSignal(mContext, new Callback() {
                @Override
                public void callback(String data) {
                    signalLevel = data;
                }
            });
        }
    }

    /**
     * Stores the Context and returns at once; the body is built and sent on networkConfigExecutor.
     * A null context means no request and no callback at all. Otherwise the outcome is relayed to
     * callback, which must be non-null.
     */
    public void getNewNetWorkConfig(final Context context, String cfgUrlHost, final OnNewNetConfigCallback callback) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        networkConfigExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject requestJO = new JSONObject();
                try {
                    // Seconds since the epoch as a string: for example 123456 ms becomes "123".
                    requestJO.put("timestamp", System.currentTimeMillis() / 1000 + "");
                    requestJO.put("appkey", AnalysisSDK.getInstance().getAppKey());
                    requestJO.put("company", AnalysisSDK.getInstance().getCompany());
                    requestJO.put("channel", AnalysisSDK.getInstance().getChannel());
                    requestJO.put("new_device_id", getNewDeviceId());
                    requestJO.put("device_id", getDeviceId());
                    requestJO.put("device_name", getDeviceName());
                    requestJO.put("device_cookie", getDeviceCookie());
                    requestJO.put("os", getOs());
                    requestJO.put("package_name", getPackageName());
                    requestJO.put("version", getVersion());
                    requestJO.put("model", getModel());
                    requestJO.put("factory", getFactory());
                    requestJO.put("resolution", getResolution());
                    requestJO.put("total_disk_size", getTotalRomSize());
                    requestJO.put("total_mem_size", getTotalMemSize());
                    requestJO.put("phone_number", getPhone());
                    requestJO.put("jailbreak", getRoot());
                    requestJO.put("idfv", getCpsid());
                    requestJO.put("net_type", getNetType());
                    requestJO.put("net_operator", getNetOperator());
                    requestJO.put("language", getLanguage());
                    requestJO.put("is_notify", getIsNotify());
                    requestJO.put("is_vpn", getIsVpn());
                    requestJO.put("battery_remain", getBatteryRemain());
                    requestJO.put("available_disk_size", getAvailableRomSize());
                    requestJO.put("available_mem_size", getAvailableMemSize());
                    requestJO.put("country", "");
                    requestJO.put("language_sys", "");
                    requestJO.put("client_ip", "");
                    requestJO.put("ad_id", "");
                    requestJO.put("ad_agent", "");
                    requestJO.put("ad_source", "");
                    requestJO.put("tag", "collect_sdk_basic_info");
                    requestJO.put("is_root", "");
                } catch (JSONException e) {
                }
                // A JSONException above is ignored, so the request still goes out with whatever
                // keys were added before it.
                final HttpClient client;
                // The HarmonyOS flag given to HttpClient is computed only for foreign builds;
                // domestic builds always pass false.
                if (AnalysisSDK.getInstance().isForeign) {
                    client = HttpClient.getInstance(networkConfigExecutor, AnalysisSDK.getInstance().getMainDomains(), isHarmonyOS().equals("1"));
                } else {
                    client = HttpClient.getInstance(networkConfigExecutor, AnalysisSDK.getInstance().getMainDomains(), false);
                }
                client.getNewNetWorkConfig(cfgUrlHost, AnalysisSDK.getInstance().getAppKey(), requestJO.toString(), new NetworkConfigCallback() {
                    @Override
                    public void onSuccess(HashMap<String, String> config) {
                        callback.onSuccess(config);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
            }
        });
    }
    /**
     * 获取我们自己做的后台配置
     *
     * @param context
     * @param cfgUrlHost 服务配置地址
     * @param callback 请求回调
     */
    public void getNetWorkConfig(final Context context,  String cfgUrlHost,final OnNetConfigCallback callback ) {
        // Same flow as getNewNetWorkConfig, with a different body. It adds type, value, imei and
        // cpsid, and omits the network, battery and language fields. It calls getNetworkConfig
        // with the HarmonyOS flag always false.
        if (context == null) {
            return;
        }
        this.mContext = context;
        networkConfigExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject requestJO = new JSONObject();
                try {
                    requestJO.put("timestamp", System.currentTimeMillis() / 1000+ "");
                    requestJO.put("appkey", AnalysisSDK.getInstance().getAppKey());
                    requestJO.put("company", AnalysisSDK.getInstance().getCompany());
                    requestJO.put("channel", AnalysisSDK.getInstance().getChannel());
                    requestJO.put("type", "config");
                    requestJO.put("manufacturer", getFactory());
                    // Repeats the timestamp, in seconds as a string.
                    requestJO.put("value", System.currentTimeMillis() / 1000+"");
                    requestJO.put("new_device_id", getNewDeviceId());
                    requestJO.put("device_id", getDeviceId());
                    requestJO.put("device_name", getDeviceName());
                    requestJO.put("device_cookie", getDeviceCookie());
                    requestJO.put("cpsid", getCpsid());
                    requestJO.put("model", getModel());
                    requestJO.put("factory", getFactory());
                    requestJO.put("os", getOs());
                    requestJO.put("version", getVersion());
                    requestJO.put("package_name", getPackageName());
                    requestJO.put("total_disk_size", getTotalRomSize());
                    requestJO.put("available_disk_size", getAvailableRomSize());
                    requestJO.put("total_mem_size", getTotalMemSize());
                    requestJO.put("available_mem_size", getAvailableMemSize());
                    requestJO.put("phone_number",getPhone() );
                    requestJO.put("imei",getImei() );
                    requestJO.put("jailbreak", getRoot());
                    requestJO.put("resolution", getResolution());
                    requestJO.put("is_notify", getIsNotify());
                } catch (JSONException e) {
                }
                // Any JSONException while building the body was ignored above, so the body may be
                // partial.
                final HttpClient client = HttpClient.getInstance(networkConfigExecutor, AnalysisSDK.getInstance().getMainDomains(),false);
                client.getNetworkConfig(cfgUrlHost,AnalysisSDK.getInstance().getAppKey(),requestJO.toString(), new NetworkConfigCallback() {
                    @Override
                    public void onSuccess(HashMap<String, String> config) {
                        callback.onSuccess(config);
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
            }
        });
    }

    /**
     * With no Context this returns the empty object "{}". Without report consent (isHttpReport
     * false) only idfv is written; otherwise the full device set is written. Each getter called
     * here also fills its cache field, so later calls reuse these values.
     */
    public String toJson(Context context) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        this.mContext = context;
        if (!AnalysisSDK.getInstance().isHttpReport) {
            json.put("idfv", getCpsid());
            AnalysisLog.e("DeviceInfo","用户未授权，不采集设备相关信息(toJson)!");
        } else {
            json.put("new_device_id", getNewDeviceId());
            json.put("device_id", getDeviceId());
            json.put("device_name", getDeviceName());
            json.put("device_cookie", getDeviceCookie());
            json.put("os", getOs());
            json.put("package_name", getPackageName());
            json.put("version", getVersion());
            json.put("model", getModel());
            json.put("factory", getFactory());
            json.put("resolution", getResolution());
            json.put("total_disk_size", getTotalRomSize());
            json.put("total_mem_size", getTotalMemSize());
            json.put("phone_number", getPhone());
            json.put("jailbreak", getRoot());
            json.put("idfv", getCpsid());
            json.put("net_type", getNetType());
            json.put("net_operator", getNetOperator());
            json.put("language", getLanguage());
            json.put("is_notify", getIsNotify()); // 是否打开通知,1:打开通知,0:不打开通知
            json.put("is_vpn", getIsVpn());
            json.put("battery_remain", getBatteryRemain());// 电池电量/%
            json.put("available_disk_size", getAvailableRomSize()); // 可用磁盘空间/M
            json.put("available_mem_size", getAvailableMemSize());
        }
         return json.toJSONString();
    }

    public String toJsonNetData(Context context) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        this.mContext = context;
        // Without consent this returns early with the minimal key set and this method's tag; the
        // network fields are added only on the consented path.
        if (!AnalysisSDK.getInstance().isHttpReport) {
            json.put("idfv", getCpsid());
            json.put("timestamp", System.currentTimeMillis()/1000 + "");
            json.put("country", "");
            json.put("city", "");
            json.put("language_device", getLanguage());
            json.put("game_version", getVersion());
            json.put("language_sys", "");
            json.put("client_ip", "");
            json.put("ad_id", "");
            json.put("ad_agent", "");
            json.put("ad_source", "");
            json.put("tag", "collect_sdk_network_info");
            AnalysisLog.e("DeviceInfo","用户未授权，不采集设备相关信息(toJsonNetData)!");
            return json.toJSONString();
        }
        json.put("new_device_id", getNewDeviceId());
        json.put("device_id", getDeviceId());
        json.put("device_name", getDeviceName());
        json.put("device_cookie", getDeviceCookie());
        json.put("os", getOs());
        json.put("package_name", getPackageName());
        json.put("version", getVersion());
        json.put("model", getModel());
        json.put("factory", getFactory());
        json.put("resolution", getResolution());
        json.put("total_disk_size", getTotalRomSize());
        json.put("total_mem_size", getTotalMemSize());
        json.put("phone_number", getPhone());
        json.put("jailbreak", getRoot());
        json.put("idfv", getCpsid());
        json.put("net_type", getNetType());
        json.put("net_operator", getNetOperator());
        json.put("language", getLanguage());
        json.put("is_notify", getIsNotify()); // 是否打开通知,1:打开通知,0:不打开通知
        json.put("is_vpn", getIsVpn());
        json.put("battery_remain", getBatteryRemain());
        json.put("available_disk_size", getAvailableRomSize());
        json.put("available_mem_size", getAvailableMemSize());
        json.put("tag", "collect_sdk_network_info");
        // These five values come straight from fields filled asynchronously, so they appear as
        // null until assigned.
        json.put("signal_level", signalLevel);
        json.put("ip_out", ipOut);
        json.put("routings", routings);
        json.put("ip_info", ipInfo);
        // An empty ping result is left out instead of being sent as an empty string.
        if (pingInfo != null && !pingInfo.isEmpty()) {
            json.put("ping_info", pingInfo);
        }
        return json.toJSONString();

    }
    /**
     * 发行部分的公共参数
     * @return jsonObject {@link JSONObject}
     */
    public JSONObject toJsonFunnel(Context context,JSONObject jsonObject) {
        // Writes into and returns the caller's object instead of a new one. Unlike the other
        // builders, context is stored without a null check.
        this.mContext = context;
        try {
            jsonObject.put("os_type", "Android");
            // OS version and package name are read straight from Tools instead of through the
            // cached getOs and getPackageName.
            jsonObject.put("os_version", Tools.getAndroidVerion());
            jsonObject.put("package_name", Tools.getPackageName(mContext));
            jsonObject.put("client_version", AnalysisSDK.getInstance().getVersion());
            JSONObject deviceIds = new JSONObject();
            jsonObject.put("is_harmony_os", isHarmonyOS());
            jsonObject.put("is_simulator", isSimulator());
            jsonObject.put("language", getLanguage());
            jsonObject.put("country", Locale.getDefault().getCountry());
            jsonObject.put("is_vpn",getIsVpn());
            jsonObject.put("available_disk_size", getAvailableRomSize());
            jsonObject.put("total_disk_size", getTotalRomSize());
            jsonObject.put("available_mem_size", getAvailableMemSize());
            jsonObject.put("total_mem_size", getTotalMemSize());
            jsonObject.put("model",getModel());
            jsonObject.put("factory",getFactory());
            jsonObject.put("resolution",getResolution());
            jsonObject.put("device_name",getDeviceName());
            jsonObject.put("net_type",getNetType());
            jsonObject.put("net_operator",getNetOperator());
            jsonObject.put("package_version",getVersion());
            deviceIds.put("elvano_id", OpenIdUtils.getInstance().getElvanoId(mContext));
            deviceIds.put("shumei_id",OpenIdUtils.getInstance().getShumeiId(mContext));
            deviceIds.put("fingerprint_id",Tools.getFingerprintId(mContext));
            // client_id carries the same value as elvano_id.
            deviceIds.put("client_id",OpenIdUtils.getInstance().getElvanoId(mContext));
            deviceIds.put("android_id",getAndroidId());
            deviceIds.put("idfv",getCpsid());
            // imei is always sent empty here, whatever getImei would return.
            deviceIds.put("imei","");
            deviceIds.put("google_id",getGoogleId());
            // The identifier object is serialized to a string, so the receiver gets device_id as a
            // JSON-encoded string value, not a nested object.
            jsonObject.put("device_id", deviceIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    public String toJson2(Context context) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        this.mContext = context;
        // Without consent only the minimal keys and this method's tag are written.
        if (!AnalysisSDK.getInstance().isHttpReport) {
            json.put("idfv", getCpsid());
            json.put("timestamp", System.currentTimeMillis()/1000 + "");
            json.put("country", "");
            json.put("city", "");
            json.put("language_device", getLanguage());
            json.put("game_version", getVersion());
            json.put("language_sys", "");
            json.put("client_ip", "");
            json.put("ad_id", "");
            json.put("ad_agent", "");
            json.put("ad_source", "");
            json.put("tag", "collect_sdk_behavior_data");
            AnalysisLog.e("DeviceInfo","用户未授权，不采集设备相关信息(toJson2)!");
        } else {
            // The consented output is the full device set plus every key of the minimal set, with
            // the same tag.
            json.put("new_device_id", getNewDeviceId());
            json.put("device_id", getDeviceId());
            json.put("device_name", getDeviceName());
            json.put("device_cookie", getDeviceCookie());
            json.put("os", getOs());
            json.put("package_name", getPackageName());
            json.put("version", getVersion());
            json.put("model", getModel());
            json.put("factory", getFactory());
            json.put("resolution", getResolution());
            json.put("total_disk_size", getTotalRomSize());
            json.put("total_mem_size", getTotalMemSize());
            json.put("phone_number", getPhone());
            json.put("jailbreak", getRoot());
            json.put("idfv", getCpsid());
            json.put("net_type", getNetType());
            json.put("net_operator", getNetOperator());
            json.put("language", getLanguage());
            json.put("is_notify", getIsNotify()); // 是否打开通知,1:打开通知,0:不打开通知
            json.put("is_vpn", getIsVpn());
            json.put("battery_remain", getBatteryRemain());
            json.put("available_disk_size", getAvailableRomSize());
            json.put("available_mem_size", getAvailableMemSize());

            json.put("timestamp", System.currentTimeMillis()/1000 + "");
            json.put("country", "");
            json.put("city", "");
            json.put("language_device", getLanguage());
            json.put("game_version", getVersion());
            json.put("language_sys", "");
            json.put("client_ip", "");
            json.put("ad_id", "");
            json.put("ad_agent", "");
            json.put("ad_source", "");
            json.put("tag", "collect_sdk_behavior_data");
        }
        return json.toJSONString();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes. content must be non-null, and
     * an empty string yields "" rather than the digest of no bytes.
     */
    public String md5Decode32(String content) {
        if (content.isEmpty()) {
            return "";
        }
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads values below 0x10 so each byte gives two hex digits. Byte 0x0A masks to 10 and
            // becomes "0a"; byte -1 masks to 255 and becomes "ff".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Sets the Context used by the lazy getters without building a payload or starting a request.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    interface DbmCallback {
        void onNetDbm(String dbm);
    }

}
