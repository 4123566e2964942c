/*
 * Implements a process-wide analytics facade that queues event records for storage and reporting,
 * gathers device details once the user has agreed, and resolves host names over HTTP. Callers get
 * the single instance, call init first, and only then use the report methods; init hands the
 * context and the region flag to the data, report and open-id helpers. The isHttpReport consent
 * flag decides whether device fields are filled, whether open ids are set up and whether network
 * probing runs. Custom reports are formatted on a separate executor and saved through DataHandler.
 * DNS lookups chain an A or encrypted query with an AAAA query and return one JSON string through
 * a callback.
 */
package com.elvano.analysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.elvano.analysis.callback.OnHttpCallback;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnNetConfigCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.BatteryReceiver;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.internal.InternalInfo;
import com.elvano.analysis.internal.OpenIdUtils;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.internal.executor.CustomReportExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared state for every caller: the init guard, the region flag, the consent flag, the
 * per-process report id and the context given to init.
 */
public class AnalysisSDK {

    final String TAG = "AnalysisSDK";

    /**
     * Starts as true but is overwritten by the first successful init, so init(context) turns it
     * false; it is passed to the storage, report and open-id helpers and picks the DNS path.
     */
    public boolean isForeign = true;
    /**
     * Consent switch, false until setHttpReport turns it on; while false, device fields stay
     * empty, open ids are not set up and network probing returns early.
     */
    public boolean isHttpReport = false;

    /**
     * Set only at the end of a successful init, so a call that fails on a null context can be
     * retried.
     */
    private boolean isInit = false;

    /**
     * Session id shared by every funnel event; it stays empty until init completes.
     */
    private String reportId = "";

    /**
     * Holds the raw context passed to init, not the application context; the setHttpReport methods
     * depend on it being set.
     */
    private Context mContext;

    /**
     * Package-private so that callers go through getInstance.
     */
    AnalysisSDK() {
    }

    /**
     * 初始化SDK
     * @param context 应用上下文
     */
    public void init(Context context) {
        // Same as the three-argument form with isForeign false and no open-id setup, so the
        // field's default of true does not survive.
        init(context, false, false);
    }

    /**
     * 初始化sdk
     * @param context 应用上下文
     * @param isForeign 是否是海外
     */
    public void init(Context context, boolean isForeign) {
        init(context, isForeign, false);
    }

    /**
     * 初始化SDK
     * @param context 应用上下文
     * @param isForeign 是否是海外
     * @param isInitWithOpenid 是否用openid上报
     */
    public void init(Context context, boolean isForeign, boolean isInitWithOpenid) {
        // The context is stored and logging is set up before the null check, so a null call still
        // replaces mContext with null.
        mContext = context;
        AnalysisLog.initAdLog(mContext);
        AnalysisLog.i(TAG, "init");

        if (context == null) {
            AnalysisLog.w(TAG, "init context is null, failed");
            return;
        }
        // Runs on every call, including repeated ones, because it comes before the isInit guard.
        DeviceInfo.getInstance().setContext(context);

        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            AnalysisLog.w(TAG, "init ApplicationContext is null, failed");
            return;
        }
        // Later calls stop here, so any new isForeign or open-id argument is ignored and the
        // battery receiver is registered only once.
        if (isInit) {
            return;
        }
        this.isForeign = isForeign;
        AnalysisLog.d("result", "初始化数据存储");
        // Storage is initialised before the report handler starts.
        DataHandler.getInstance().init(applicationContext, isForeign);
        AnalysisLog.d("result", "初始化数据上报");
        ReportHandler.getInstance().start(applicationContext, isForeign);
        AnalysisLog.d("result", "动态注册电量广播");
        // Registered on the application context so it is not tied to the lifetime of an activity.
        applicationContext.registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        AnalysisLog.d("result", "*********************************");
        AnalysisLog.d("result","*         "+getVersion()+"        *");
        AnalysisLog.d("result", "*********************************");



        // Without this flag, open ids are set up later through initOpenId or setHttpReport.
        if(isInitWithOpenid){
            OpenIdUtils.getInstance().init(applicationContext, isForeign);
        }

        // MD5 of the current time joined with a random int; isInit keeps it fixed for the rest of
        // the process.
        reportId = DeviceInfo.getInstance().md5Decode32(System.currentTimeMillis() + "" + new Random().nextInt());

        isInit = true;


    }

    /**
     * 初始化openId
     */
    public void initOpenId(Context context) {
        // Needs consent first; without it the call only logs an error.
        if(isHttpReport){
            OpenIdUtils.getInstance().init(context, isForeign);
        }else {
            AnalysisLog.e(TAG, "用户未授权，暂不初始化openId!");
        }
    }

    @Deprecated
    public void setHttpReport(boolean isH) {
        // Setting false only clears the flag; setting true sets up open ids with the context
        // stored by init and no game id.
        isHttpReport = isH;
        if(isHttpReport){
            OpenIdUtils.getInstance().init(mContext, isForeign);
        }
    }


    /**
     * The game id is stored before open-id setup and is what getAppKey later returns; mContext
     * must already be set by init.
     */
    public void setHttpReport(boolean isH, String gameId) {
        isHttpReport = isH;
        if (isHttpReport) {
            OpenIdUtils.getInstance().setGameId(mContext, gameId);
            OpenIdUtils.getInstance().init(mContext, isForeign);
        }
    }

    /**
     * 停止定时上报
     */
    public void stopTimerReport() {
        ReportHandler.getInstance().stopTimer();
    }

    /**
     * 开始定时上报
     */
    public void startTimerReport(String timeStr) {
        // timeStr is passed to ReportHandler unchanged; this method does not check its format.
        ReportHandler.getInstance().startTimeReport(timeStr);
    }

    /**
     * 重新开启定时上报
     */
    public void resumeTimerReport() {
        ReportHandler.getInstance().reStartTimeReport();
    }


    /**
     * 暂停定时上报
     */
    public void pauseTimerReport() {
        ReportHandler.getInstance().pauseTimer();
    }

    /**
     * Created on the first reportCustomData call and reused by every later call.
     */
    private Executor customReportExecutor;

    /**
     * 解密
     */
    final String decryprStr(String message){
        // Reverses encryptStr: the hex text is turned into bytes and decrypted with DES/ECB/PKCS5.
        // Any failure, such as malformed hex or bad padding, gives an empty string.
        try {
            SecretKey key = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher desPKCS5 = Cipher.getInstance("DES/ECB/PKCS5Padding");
            desPKCS5.init(Cipher.DECRYPT_MODE, key);
            // The decrypted bytes are decoded with the platform default charset.
            return (new String(desPKCS5.doFinal(parseHexStr2Byte(message))));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密
     */
    private String encryptStr(String messge) {
        // Encrypts the UTF-8 bytes and hex-encodes the result. PKCS5 padding fills each message up
        // to the next multiple of 8 bytes, so a 5-character domain becomes 8 bytes, which is 16
        // hex characters. It returns an empty string on failure.
        try {
            SecretKey key = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher desPKCS5 = Cipher.getInstance("DES/ECB/PKCS5Padding");
            desPKCS5.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = desPKCS5.doFinal(messge.getBytes("utf-8"));
            String byte2HexStr = parseByte2HexStr(bytes);
            return byte2HexStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes two lowercase hex digits per byte: masking with 0xFF turns byte -1 into 255, giving
     * "ff", and byte 10 gives "a", which is padded to "0a".
     */
    public static String parseByte2HexStr(byte buf[]) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits at a time, high digit then low digit, so "0aFF" gives {10, -1}. Empty
     * input returns null, an odd final character is dropped, and a non-hex character throws
     * NumberFormatException.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * 自定义数据上报
     *
     * @param id        功能id NonNull
     * @param tag       业务类型 NonNull
     * @param desc      简要描述
     * @param description  详细描述
     * @param extra     扩展参数 里面有必填字段
     */
    @SuppressLint("MissingPermission")
    public void reportCustomData(final Context context, final String id, final String tag, final String desc, final String description, final Map<String, String> extra) {
        // The executor is created without a lock the first time this method runs.
        if (customReportExecutor == null) {
            customReportExecutor = new CustomReportExecutor();
        }
        // Null descriptions are turned into empty strings before the task is queued, because the
        // task needs final values.
        final String descFinal = desc == null ? "" : desc;
        final String descriptionFinal = description == null ? "" : description;
        // All checks run inside the task, so the caller gets no result back and a rejected report
        // only shows up in the log.
        customReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AnalysisLog.i(TAG, "reportCustomData");
                AnalysisLog.v(TAG, "eventLabel=" + tag + "\neventId=" + id + "\ndesc=" + descFinal + "\nstack=" + descriptionFinal);
                if (TextUtils.isEmpty(tag)) {
                    AnalysisLog.w(TAG, "eventLabel is empty, report failed");
                    return;
                }

                if (TextUtils.isEmpty(id)) {
                    AnalysisLog.w(TAG, "eventId is empty, report failed");
                    return;
                }
                if (extra == null) {
                    AnalysisLog.w(TAG, "extra is null, report failed");
                    return;
                }

                // Besides tag, id and a non-null extra map, both game_id and eventname must be
                // present in extra, or nothing is saved.
                String gameId = extra.get("game_id");
                if (TextUtils.isEmpty(gameId)) {
                    AnalysisLog.w(TAG, "gameId is null, report failed");
                    return;
                }

                String eventname = extra.get("eventname");
                if (TextUtils.isEmpty(eventname)) {
                    AnalysisLog.w(TAG, "eventName is null, report failed");
                    return;
                }

                // 上报日志
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String logdate = simpleDateFormat.format(date);
                // Seconds since the epoch, while logdate is formatted in the default time zone.
                String unixtimestamp = String.valueOf(System.currentTimeMillis() / 1000);
                // Short standard-time name of the default zone; daylight time is not applied.
                String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                String country = "";

                String androidId = "";
                String model = "";
                String os_version = "";
                String networkaccess = "";
                String isp = "";
                String factory = "";
                String phone_model = "";
                String os = "";
                String lang = "";
                String phone_number = "";
                String resolution = "";
                String is_ope_pushnotification = "";
                String memory = "";
                String free_memory = "";
                String device_total_space = "";
                String device_free_space = "";
                String canAmount = "";
                String isVpn = "";
                String manufacturer = "";

                // Device fields are only collected with consent; otherwise every one of them stays
                // an empty string in the output.
                if(isHttpReport){
                    androidId = DeviceInfo.getInstance().getAndroidId();
                    model = DeviceInfo.getInstance().getModel();
                    os_version = DeviceInfo.getInstance().getRoot();
                    networkaccess = DeviceInfo.getInstance().getNetType();
                    isp = DeviceInfo.getInstance().getNetOperator();

                    factory = DeviceInfo.getInstance().getOs();//系统版本
                    phone_model = DeviceInfo.getInstance().getModel();

                    os = DeviceInfo.getInstance().getFactory();

                    lang = Tools.getLanguage();
                    phone_number = Tools.getPhoneNumber(context);
                    resolution = DeviceInfo.getInstance().getResolution();
                    is_ope_pushnotification = DeviceInfo.getInstance().getIsNotify();

                    memory = DeviceInfo.getInstance().getTotalMemSize();
                    free_memory = DeviceInfo.getInstance().getAvailableMemSize();
                    device_total_space = DeviceInfo.getInstance().getTotalRomSize();
                    device_free_space = DeviceInfo.getInstance().getAvailableRomSize();
                    canAmount = Tools.getBattery();
                    isVpn = DeviceInfo.getInstance().getIsVpn();
                    // The manufacturer slot carries extra's client_ip value, or an empty string
                    // when it is absent.
                    manufacturer = extra.get("client_ip");
                    if(TextUtils.isEmpty(manufacturer)){
                        manufacturer = "";
                    }
                    // Country code from the current resources locale.
                    country = context.getResources().getConfiguration().locale.getCountry();

                }else {
                    AnalysisLog.e(TAG, "用户未授权，不采集设备相关信息!");
                }


                // App version and package name are collected whether or not consent was given.
                String osversion = DeviceInfo.getInstance().getVersion();
                String bundleId = DeviceInfo.getInstance().getPackageName();
                // These locals hold the keys read from extra, not values, and their names often
                // differ from the keys (role_level reads "server_type"). Go by the string literal
                // when adding or moving a field.
                String flavors = "channel_id";
                String opid = "opid";
                String opgameid = "opgameid";
                String server_id = "server_id";
                String role_level = "server_type";
                String account_id = "account";
                String account_create_time = "account_register_time";
                String last_login_time = "account_first_ingame_time";
                String extraparams = "role_id";
                String game_role_name = "role_name";
                String level = "level";
                String role_vip = "vip_level";
                String role_create_time = "role_register_time";
                String power = "role_power";
                String union_name = "role_union_id";
                String role_money = "role_paid";
                String patform_user_id = "role_type";
                String action = "ad_user";
                String subtype = "extra_event_id";
                String hot_update_step = "loading_step";
                String is_success = "is_key_loading_step";
                String old_version = "extra_1";
                String new_version = "extra_2";
                String country_id = "extra_3";
                String union_id = "extra_4";
                String vip_level = "extra_5";
                String account_type = "extra_6";
                String role_type = "extra_7";
                String game_action = "extra_8";
                String err_type = "extra_9";
                String channelID = extra.get(flavors);
                // The channel falls back to "0" when extra has no channel_id or it is empty.
                String ad_channelid="0";
                if(!TextUtils.isEmpty(channelID)){
                    ad_channelid=channelID;
                }

                // 上报字段：plat_游戏id_事件名，制表符后以 | 分隔的各字段
                String strExtra = String.format("plat_%s_%s\t%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                        gameId, eventname, eventname, gameId, logdate, unixtimestamp, timeZone, androidId, model,
                        os_version, networkaccess, isp, factory, bundleId, osversion, phone_model, os, phone_number,
                        resolution, is_ope_pushnotification, memory, free_memory, device_total_space, device_free_space, canAmount, isVpn, manufacturer, country, lang,
                        TextUtils.isEmpty(ad_channelid) ? "0" : ad_channelid, osversion, bundleId,extra.get(opid),extra.get(opgameid),extra.get(server_id),
                        extra.get(role_level), extra.get(account_id), extra.get(account_create_time),
                        extra.get(last_login_time), extra.get(extraparams), extra.get(game_role_name), extra.get(level),
                        extra.get(role_vip), extra.get(role_create_time), extra.get(power),
                        extra.get(union_name), extra.get(role_money), extra.get(patform_user_id), extra.get(action),
                        extra.get(subtype), extra.get(hot_update_step), extra.get(is_success), extra.get(old_version),
                        extra.get(new_version), extra.get(country_id), extra.get(union_id), extra.get(vip_level),
                        extra.get(account_type) == null ? "" : extra.get(account_type), extra.get(role_type) == null ? "" : extra.get(role_type),
                        extra.get(game_action) == null ? "" : extra.get(game_action), extra.get(err_type) == null ? "" : extra.get(err_type),
                        extra.get("extra_10") == null ? "" : extra.get("extra_10"));

                // strExtra is positional, so its order must match what the receiver expects. With
                // %s, a missing extra value prints as "null", except for the last few fields,
                // which are guarded to print as empty strings.
                InternalInfo iti = new InternalInfo();
                iti.setEventLabel(tag);
                iti.setEventId(id);
                iti.setDescription(descFinal);
                iti.setStack(descriptionFinal);
                iti.setExtra(strExtra);
                // The record goes to DataHandler; the report handler started by init is what sends
                // stored data.
                DataHandler.getInstance().save(iti);
            }
        });

    }

    /**
     * 上报事件
     *
     * @param id        功能id NonNull
     * @param tag       业务类型 NonNull
     * @param extend    扩展参数
     * @return 是否上报成功
     */
    public boolean reportEvent(String id, String tag, String extend) {
        // Fills description and stack with empty strings; only tag and id are required.
        AnalysisLog.i(TAG, "reportEvent");
        AnalysisLog.v(TAG, "eventLabel=" + tag + "\neventId=" + id + "\nextend=" + extend);
        if (TextUtils.isEmpty(tag)) {
            AnalysisLog.w(TAG, "eventLabel is empty, report failed");
            return false;
        }
        // extend is set to an empty string before the id check, so a null extend never fails the
        // call.
        if (extend == null) {
            extend = "";
        }
        if (TextUtils.isEmpty(id)) {
            AnalysisLog.w(TAG, "eventId is empty, report failed");
            return false;
        }
        InternalInfo iti = new InternalInfo();
        iti.setEventLabel(tag);
        iti.setEventId(id);
        iti.setExtra(extend);
        iti.setDescription("");
        iti.setStack("");
        DataHandler.getInstance().save(iti);
        // True only means the record was handed to storage, not that it was sent.
        return true;
    }


    /**
     * 上报流程漏斗事件
     *
     * @param id          功能id NonNull
     * @param tag         业务类型 NonNull
     * @param desc        简要描述
     * @param extend      扩展参数
     * @return 是否上报成功
     */
    public boolean reportEventFunnel(String id, String tag, String desc, String extend) {

        // reportId goes in as the detailed description, which becomes the stack field, so all
        // funnel events of one process share it; before init it is empty.
        return reportEvent(id, tag, desc, reportId, extend);
    }
    /**
     * 上报事件
     *
     * @param id          功能id NonNull
     * @param tag         业务类型 NonNull
     * @param desc        简要描述
     * @param description 详细描述
     * @param extend      扩展参数
     * @return 是否上报成功
     */
    public boolean reportEvent(String id, String tag, String desc, String description, String extend) {
        AnalysisLog.i(TAG, "reportEvent");
        AnalysisLog.v(TAG, "eventLabel=" + tag + "\neventId=" + id + "\ndesc=" + desc + "\nstack=" + description + "\nextend=" + extend);
        if (TextUtils.isEmpty(tag)) {
            AnalysisLog.w(TAG, "eventLabel is empty, report failed");
            return false;
        }

        if (TextUtils.isEmpty(id)) {
            AnalysisLog.w(TAG, "eventId is empty, report failed");
            return false;
        }
        if (desc == null) {
            desc = "";
        }
        if (description == null) {
            description = "";
        }
        if (extend == null) {
            extend = "";
        }
        InternalInfo iti = new InternalInfo();
        iti.setEventLabel(tag);
        iti.setEventId(id);
        iti.setDescription(desc);
        iti.setStack(description);
        iti.setExtra(extend);
        DataHandler.getInstance().save(iti);
        return true;
    }

    /**
     * 设置日志开关
     *
     * @param enabled true：打开日志
     * false:关闭日志
     * @return 是否设置成功
     */
    public boolean setLogEnabled(boolean enabled) {
        AnalysisLog.i(TAG, "setLogEnabled");
        // Static switch, so it applies to every AnalysisLog call.
        AnalysisLog.allowLog = enabled;
        return true;
    }

    /**
     * 设置日志发送间隔
     */
    public boolean setLogSendInterval() {
        // Only logs and returns true; no interval is stored.
        AnalysisLog.i(TAG, "setLogSendInterval");
        return true;
    }

    /**
     * 上报服务地址（System 属性 bcore.report），为空时不上传
     */
    public String getMainDomains() {
        // Reads the JVM system property bcore.report, or an empty string when it is unset.
        return System.getProperty("bcore.report", "");
    }

    /**
     * 应用标识：授权时传入的游戏 id
     */
    public String getAppKey() {
        // Returns the game id set through setHttpReport(isH, gameId).
        return OpenIdUtils.getInstance().gameId;
    }

    public String getCompany() {
        return "elvano";
    }

    public String getChannel() {
        // Channel value comes from DeviceInfo's cpsid.
        return DeviceInfo.getInstance().getCpsid();
    }

    public String getVersion() {
        // The same string appears in the banner that init logs.
        String version = "3.0.3";
        return version;
    }

    public String getDeviceInfo(Context context) {
        return DeviceInfo.getInstance().toJson(context);
    }

    public String getDeviceInfo2(Context context) {
        return DeviceInfo.getInstance().toJson2(context);
    }

    /**
     *  用于网络数据上报的设备信息
     */
    public String getDeviceInfoForNetwork(Context context) {
        return DeviceInfo.getInstance().toJsonNetData(context);
    }

    /**
     * Holder class: the instance is built when getInstance first touches it, and class
     * initialisation makes that happen only once.
     */
    static class InstanceImpl {
        final static AnalysisSDK mInstance = new AnalysisSDK();
    }

    public static AnalysisSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 上报网络状态
     * @param timeInterval 上报间隔，单位为分钟
     */
    public void getNetWorkConfig(Context context, String urlStrs, String timeInterval, OnNetConfigCallback callback) {
        try {
            // Network probing needs consent.
            if (!isHttpReport) {
                AnalysisLog.e(TAG, "用户未授权，网络探针操作暂停!");
                return;
            }
            // Throttles only when an interval is given and a previous run time is stored under
            // analysis_sp_name/timeInterval; otherwise the else branch requests at once.
            if (!TextUtils.isEmpty(timeInterval) && !TextUtils.isEmpty(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"))) { //非第一次上报
                AnalysisLog.d(TAG, "timeInterval===非第一次获取网络");
                long nowTime = System.currentTimeMillis();
                // The stored value is a millisecond time; if it or timeInterval is not numeric,
                // the parse throws and the catch below swallows it.
                long lastTime = Long.parseLong(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"));

                // The interval is given in minutes: "5" becomes 60 * 1000 * 5 = 300000 ms.
                long times = 60 * 1000 * Long.parseLong(timeInterval);//计数上传间隔
                // With <=, a call exactly at the end of the interval is still skipped.
                if (nowTime - lastTime <= times) {
                    AnalysisLog.d(TAG, "timeInterval===未到上报时间间隔");
                    return;
                } else {
                    // The new time is saved before the request is made, so a failed request still
                    // starts a new interval.
                    Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
                    DeviceInfo.getInstance().getNetWorkConfig(context, urlStrs, callback);
                }
            } else {
                AnalysisLog.d(TAG, "timeInterval===第一次获取网络或者timeInterval为空");

                long nowTime = System.currentTimeMillis();
                // With an empty timeInterval this branch runs on every call, so every call makes a
                // request.
                Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
                DeviceInfo.getInstance().getNetWorkConfig(context, urlStrs, callback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 上报网络状态，数据为json 格式
     * @param timeInterval 上报间隔，单位为分钟
     */
    public void getNewNetWorkConfig(Context context, String urlStrs, String timeInterval, OnNewNetConfigCallback callback) {
        // Uses the same stored key as getNetWorkConfig, so a call to either method resets the
        // interval for both.
        try {
            if (!isHttpReport) {
                AnalysisLog.e(TAG, "用户未授权，网络探针操作暂停!");
                return;
            }
            if (!TextUtils.isEmpty(timeInterval) && !TextUtils.isEmpty(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"))) { //非第一次上报
                AnalysisLog.d(TAG, "timeInterval===非第一次获取网络");
                long nowTime = System.currentTimeMillis();
                long lastTime = Long.parseLong(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"));

                long times = 60 * 1000 * Long.parseLong(timeInterval);//计数上传间隔
                if (nowTime - lastTime <= times) {
                    AnalysisLog.d(TAG, "timeInterval===未到上报时间间隔");
                    return;
                } else {
                    Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
                    DeviceInfo.getInstance().getNewNetWorkConfig(context, urlStrs, callback);
                }
            } else {
                AnalysisLog.d(TAG, "timeInterval===第一次获取网络或者timeInterval为空");

                long nowTime = System.currentTimeMillis();
                Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
                DeviceInfo.getInstance().getNewNetWorkConfig(context, urlStrs, callback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }



    public void  getHttpDNS(final String domain, final  OnHttpDnsCallback callback){
        AnalysisLog.i(TAG, "getHttpDNS  host:"+domain);
        HashMap<String, String> header = new HashMap<>();
       String url;
        // Foreign mode queries a JSON DNS endpoint for A records and sends a Host header, because
        // the default base is a bare address. Otherwise the domain is sent encrypted and the reply
        // is encrypted text. Either base can be overridden through system properties.
        if(AnalysisSDK.getInstance().isForeign){
            url= System.getProperty("bcore.dns", "https://8.8.8.8") + "/resolve?name="+domain+"&type=A";
            header.put("Host","dns.google");
        }else {
            // The domain goes out as hex from encryptStr and is not URL-encoded in the other
            // branch either.
            url= System.getProperty("bcore.dnspod", "http://119.29.29.29") + "/d?dn="+ encryptStr(domain)+"&id=YOUR_APP_ID";
        }


        try {
            // im holds the ipv4 and ipv6 arrays themselves, so later puts into those arrays show
            // up in im without putting them again.
            final JSONObject im = new JSONObject();
            final  JSONArray ipv4 = new JSONArray();
            final JSONArray ipv6 = new JSONArray();
            im.put("host", domain);
            im.put("ipv4", ipv4);
            im.put("ipv6", ipv6);
            // When the first reply arrives, its addresses are added, then the AAAA lookup runs and
            // only that second step calls the callback on success.
            ReportHandler.getInstance().httpRequest(url, header,  new OnHttpCallback() {
                @Override
                public void onResult(String result) {
                     try {
                         if(AnalysisSDK.getInstance().isForeign){
                             JSONObject jsonObject2 = new JSONObject(result);
                             // If the reply has no Answer array, getJSONArray throws; the catch
                             // returns whatever im holds and skips the AAAA lookup.
                             JSONArray answers = jsonObject2.getJSONArray("Answer");
                             for (int i = 0; i < answers.length(); i++) {
                                 JSONObject lisObj = answers.getJSONObject(i);
                                 // Answer entries are not filtered by type, so each entry's data
                                 // string is added to ipv4.
                                 ipv4.put(lisObj.getString("data"));

                             }
                         }else {
                             String url2 = decryprStr(result);
                             if (!TextUtils.isEmpty(url2)) {
                                 // The decrypted reply is a semicolon-separated list; entries
                                 // containing ':' are treated as IPv6 and the rest as IPv4.
                                 String[] split = url2.split(";");
                                 for (String ipstr : split) {
                                     if (ipstr.contains(":")) {
                                         ipv6.put(ipstr);
                                     } else {
                                         ipv4.put(ipstr);
                                     }
                                 }
                             }


                         }



                         //查询Https/ipv6
                         getHttpDNSV6(domain, ipv4, im, callback);
                     } catch (JSONException e) {
                         callback.onResult(im.toString());
                         e.printStackTrace();
                     }
                }

            });


        } catch (JSONException e) {
            // Fallback when building the result fails: the callback gets an empty result for the
            // host, and any error from that is ignored.
            try {
                final JSONObject im = new JSONObject();
                final JSONArray ipv4 = new JSONArray();
                final JSONArray ipv6 = new JSONArray();
                im.put("host", domain);
                im.put("ipv4", ipv4);
                im.put("ipv6", ipv6);
                callback.onResult(im.toString());
            } catch (Throwable throwable) {

            }
            e.printStackTrace();
        }



    }

    /**
     * Asks for AAAA records and adds them to im's ipv6 array, which may already hold entries from
     * the encrypted path. Each path ends by passing im to the callback.
     */
    final void getHttpDNSV6(final String domain, final JSONArray ipv4, final JSONObject im, final  OnHttpDnsCallback callback){
        AnalysisLog.i(TAG, "getHttpDNSV6  host:"+domain);
        try {
            String url= System.getProperty("bcore.dns6", "https://[2001:4860:4860::8888]") + "/resolve?name="+domain+"&type=AAAA";
            HashMap<String, String> header = new HashMap<>();
            header.put("Host","dns.google");
            ReportHandler.getInstance().httpRequest(url, header,  new OnHttpCallback() {
                @Override
                public void onResult(String result) {
                    try {

                            JSONObject jsonObject2 = new JSONObject(result);
                            JSONArray answers = jsonObject2.getJSONArray("Answer");
                            for (int i = 0; i < answers.length(); i++) {
                                JSONObject lisObj = answers.getJSONObject(i);
                                // Writes through im, so the result keeps ipv4 entries from the
                                // first step.
                                im.getJSONArray("ipv6").put(lisObj.getString("data"));

                            }

                        // Result shape: {"host":..., "ipv4":[...], "ipv6":[...]}.
                        callback.onResult(im.toString());
                    } catch (JSONException e) {
                        callback.onResult(im.toString());
                        e.printStackTrace();
                    }
                }

            });

        }catch (Throwable e)
        {
            // If anything is thrown while the request is being set up, the addresses collected so
            // far are still returned.
            callback.onResult(im.toString());
        }
    }

}
