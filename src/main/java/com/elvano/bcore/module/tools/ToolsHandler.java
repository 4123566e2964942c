/*
 * Provides a singleton of tool operations that callers invoke with a parameter map. The operations
 * cover device and app identifiers, locale codes, an APK channel lookup, a small JSON key-value
 * file, the clipboard, alerts, screen brightness, the settings page, store review and two HTTP
 * lookups. Synchronous operations return their value directly. The network, review, alert-button
 * and clipboard operations instead send ToolsModule's module listener a JSON string with code and
 * msg, under module "tools" and the method's own name. Most methods reach Android through
 * ToolsModule.getInstance().getActivity(), and several identifiers are cached in static fields for
 * the life of the process.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreCode;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.tools.utils.ToolsUtils;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 该类的业务层处理
 */
public class ToolsHandler {

    /**
     * Cache for getYzadid. It is filled from SharedPreferences on the first call and is not read
     * again while it is non-empty.
     */
    private static String mYzAdId;

    /**
     * Cache for getElvanoId. A missing preference yields "0", which is non-empty, so the
     * preference is never re-read after the first call, even if it is written later.
     */
    private static String mElvanoId;
    /**
     * Cache for getShuMeiId. It follows the same read-once rule, with "0" as the default.
     */
    private static String mShuMeiId;

    /**
     * Cache for getGoogleId. Its default is "", so an absent stored id is looked up again on every
     * call until one appears.
     */
    private static String mGoogleId;

    /**
     * Channel id resolved by getCpsId. Both "" and "0" count as unresolved, and because a failed
     * scan stores "0", the APK is scanned again on each later call.
     */
    private static String mChannelId = "";

    /**
     * Cache for getPackageName, set on the first call.
     */
    private static String mPackageName;

    /**
     * Cache for getFingerprintId. While the stored value is empty, the preference is re-read on
     * each call.
     */
    private static String mFingerprintId;

    /**
     * Asks the IP-info endpoint for the client's location and reports the flattened fields to the
     * listener under "getClientIPInfo". Nothing is returned; the outcome always arrives
     * asynchronously through the listener.
     */
    public void getClientIPInfo(Map<String, Object> map){
        BCoreLog.d("getClientIPInfo");
        String deviceID = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        String configID = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String key = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        // Setting the system property "bcore.ipinfo" replaces the whole scheme and host. The API
        // path is appended in both cases, and without the property the host is chosen by
        // BCoreUrls.isForeign().
        String url = System.getProperty("bcore.ipinfo", "https://" + EncryptUtils.deBase64fromString(BCoreUrls.getInstance().isForeign() ? "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t": "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=" ))+ "/Api/Api/GetClientIpInfo";
        // The sign is the MD5 of config id, device id and solution key concatenated with no
        // separators. For example, config "12", device "abc" and key "k" give MD5("12abck");
        // changing this order changes the signature.
        String salt = configID +deviceID + key;
        String md5String = EncryptUtils.MD5(salt);
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", deviceID);
        params.addBodyParameter("config_id", configID);
        params.addBodyParameter("sign", md5String);
        BCoreLog.v("url=" +url+params);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure reports TOOLS_IPINFO_FAILURE with the exception text as msg.
                JSONObject result = new JSONObject();
                result.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                result.put("msg", arg0.toString());
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getClientIPInfo", result.toJSONString());
            }
            @Override
            public void onSuccess(String arg0) {
                // code starts at -1 so that an unparsable body falls into the failure branch. In
                // that case msg keeps this preset text, which includes the raw body.
                int code = -1;
                String msg = "访问服务器失败，json解析出错: "+arg0;
                JSONObject params = new JSONObject();
                try {
                    JSONObject jsonObject;
                    jsonObject = JsonUtils.parseObject(arg0);
                    code = jsonObject.getIntValue("code");
                    // If the body has no "msg" field, msg becomes null and the failure reply
                    // carries a null msg.
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only server code 1 counts as success. The body is then parsed again, and its
                // "result" field is read as a string and parsed a second time to reach the
                // location fields.
                if (code == 1) {
                    JSONObject jsonObject1 = JsonUtils.parseObject(arg0);
                    JSONObject jsonObject2 = JsonUtils.parseObject(jsonObject1.getString("result"));
                    params.put("code",BCoreCode.TOOLS_IPINFO_SUCCESS);
                    params.put("msg", "success");

                    // Snake_case server fields are renamed to camelCase keys, for example
                    // country_id to countryId. A field absent from result comes through as null.
                    params.put("country", jsonObject2.getString("country"));
                    params.put("countryId", jsonObject2.getString("country_id"));
                    params.put("area", jsonObject2.getString("area"));
                    params.put("areaId", jsonObject2.getString("area_id"));
                    params.put("region", jsonObject2.getString("region"));
                    params.put("regionId", jsonObject2.getString("region_id"));
                    params.put("city", jsonObject2.getString("city"));
                    params.put("cityId", jsonObject2.getString("city_id"));
                    params.put("county", jsonObject2.getString("county"));
                    params.put("countyId", jsonObject2.getString("county_id"));
                    params.put("isp", jsonObject2.getString("isp"));

                } else {
                    params.put("code",BCoreCode.TOOLS_IPINFO_FAILURE);
                    params.put("msg", msg);
                }
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getClientIPInfo", params.toJSONString());
            }
        });
    }

    /**
     * Sends the same signed request as getClientIPInfo, but on success it passes the whole result
     * object on and reports under "getClientIPInfoJson".
     */
    public void getClientIPInfoJson(Map<String, Object> map){
        BCoreLog.d("getClientIPInfoJson");
        String deviceID = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        String configID = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String key = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        String url = System.getProperty("bcore.ipinfo", "https://" + EncryptUtils.deBase64fromString(BCoreUrls.getInstance().isForeign() ? "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t": "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=" ))+ "/Api/Api/GetClientIpInfo";
        String salt = configID +deviceID + key;
        String md5String = EncryptUtils.MD5(salt);
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", deviceID);
        params.addBodyParameter("config_id", configID);
        params.addBodyParameter("sign", md5String);
        BCoreLog.v("url=" +url+params);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                JSONObject result = new JSONObject();
                result.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                result.put("msg", arg0.toString());
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getClientIPInfoJson", result.toJSONString());
            }
            @Override
            public void onSuccess(String arg0) {
                int code = -1;
                String msg = "访问服务器失败，json解析出错: "+arg0;
                JSONObject params = new JSONObject();
                try {
                    JSONObject jsonObject;
                    jsonObject = JsonUtils.parseObject(arg0);
                    code = jsonObject.getIntValue("code");
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code == 1){
                    JSONObject jsonObject1 = JsonUtils.parseObject(arg0);
                    JSONObject jsonObject2 = JsonUtils.parseObject(jsonObject1.getString("result"));
                    params.put("code",BCoreCode.TOOLS_IPINFO_SUCCESS);
                    params.put("msg", "success");
                    // "data" holds the result object serialized as a string inside the JSON reply,
                    // so the receiver has to parse it a second time.
                    params.put("data", jsonObject2.toJSONString());
                } else {
                    params.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                    params.put("msg", msg);
                }
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getClientIPInfoJson", params.toJSONString());
            }
        });
    }

    /**
     * Runs the device check for overseas builds and reports through the listener under
     * "getDeviceCheckInfo".
     */
    public void getDeviceCheckInfo(Map<String, Object> map){
        // 仅支持海外游戏
        if(!BCoreUrls.getInstance().isForeign()){
            // Domestic builds get code -1 immediately, and no request is sent.
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("msg", "当前非海外游戏，请联系@SDK处理，或确认国内游戏是否需要接入。");
            ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", result.toJSONString());
            return;
        }
        // Setting the system property "bcore.devicecheck" overrides the scheme and host; the
        // "/api/device_check" path is always appended.
        String url = System.getProperty("bcore.devicecheck", "https://" + EncryptUtils.deBase64fromString("b3Blbi5ndGFyY2FkZS5jb20=")) + "/api/device_check";
        String gameID = ConfigHandler.getInstance().getGameId();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", gameID);
        // gaid comes from getGoogleId and is "" when there is no activity or no stored id. yzid
        // comes from getElvanoId and is "0" when nothing is stored.
        params.addBodyParameter("gaid", getGoogleId());
        // idfa is always sent empty from this code.
        params.addBodyParameter("idfa", "");
        params.addBodyParameter("yzid", getElvanoId(null));
        // The millisecond timestamp string is sent as ts and is also the variable part of the
        // sign.
        params.addBodyParameter("ts", timeStamp);
        String tempSign = "DEVICE_CHECK_SIGN_KEY";
        String salt = tempSign + timeStamp;
        // The sign is MD5 of the fixed prefix followed by the ts string. For ts "123" the input is
        // the prefix plus "123", so ts and sign must be built from the same value.
        String md5String = EncryptUtils.MD5(salt);
        params.addBodyParameter("sign", md5String);
        params.toString();
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                JSONObject result = new JSONObject();
                result.put("code", -1);
                result.put("msg", arg0.toString());
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", result.toJSONString());
            }
            @Override
            public void onSuccess(String arg0) {
                // This endpoint uses status, message and data instead of code and msg. A parse
                // failure leaves code at -1 and dataString at "".
                int code = -1;
                String msg = "访问服务器失败，json解析出错: "+arg0;
                JSONObject jsonObject;
                String dataString = "";
                try {
                    jsonObject = JsonUtils.parseObject(arg0);
                    code = jsonObject.getIntValue("status");
                    msg = jsonObject.getString("message");
                    dataString = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject result = new JSONObject();
                // Server status 0 is translated to code 1 for the caller. Any other status is
                // passed through unchanged as code, together with the server's message.
                if(code == 0){
                    result.put("code", 1);
                    result.put("msg", "success");
                    result.put("data", dataString);
                } else {
                    result.put("code", code);
                    result.put("msg", msg);
                }
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", result.toJSONString());
            }
        });
    }

    /**
     * When the default locale's display name does not contain "中文", the result is lowercase
     * language, a hyphen and uppercase country, so en_US gives "en-US" and a locale without a
     * country gives "en-". Otherwise the BCP 47 tag is passed through ToolsUtils.toLanguageTag.
     */
    public String getLanguage(Map<String, Object> map) {
        String installCountry = "";
        if (TextUtils.isEmpty(Locale.getDefault().getDisplayName()) || (!Locale.getDefault().getDisplayName().contains("中文"))) {
            BCoreLog.d("无中文返回 = "+Locale.getDefault().getLanguage().toLowerCase() +"-"+Locale.getDefault().getCountry().toUpperCase());
            installCountry = Locale.getDefault().getLanguage().toLowerCase() +"-"+Locale.getDefault().getCountry().toUpperCase();
        }else{
            installCountry = ToolsUtils.toLanguageTag(Locale.getDefault().toLanguageTag());
        }
        return installCountry;
    }

    /**
     * Package-private, so outside the package the single instance comes from getInstance.
     */
    ToolsHandler() {

    }

    /**
     * Returns "" when there is no activity, without touching the cache. It reads google_ad_id from
     * analysis_sp_name, the same preference file getYzadid uses, but with "" rather than "0" as
     * the default.
     */
    private String getGoogleId() {

        Activity ac = ToolsModule.getInstance().getActivity();

        if (ac == null) {
            return "";
        }
        if (TextUtils.isEmpty(mGoogleId)) {
            mGoogleId = ac.getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE).getString("google_ad_id", "");


        }

        return mGoogleId;
    }

    /**
     * Lazy holder: InstanceImpl is initialized on the first call, and JVM class initialization
     * creates mInstance once, even under concurrent first calls.
     */
    public static final ToolsHandler getInstance() {
        return InstanceImpl.mInstance;
    }



    /**
     * Uses reflection to check that the review library's ReviewManagerFactory class and its
     * create(Context) method can be loaded at runtime. getStoreReview reaches its direct
     * ReviewManagerFactory call only when this returns true. Each missing piece is logged, and the
     * method then returns false.
     */
    private boolean hasCreateMethod () {
        try {
            Class clas = Class.forName("com.google.android.play.core.review.ReviewManagerFactory");
            try {
                Method create = clas.getMethod("create", Context.class);
                if (create != null){
                    return true;
                }
            } catch (NoSuchMethodException e) {
                BCoreLog.d("hasCreateMethod,没找到这个方法");
            }
        } catch (ClassNotFoundException e) {
            BCoreLog.d("hasCreateMethod,没找到这个类");
        }
        return false;
    }
    /**
     * 弹出 alert 提示框
     */
    public boolean alert(Map<String, Object> params) {
        BCoreLog.d("alert");
        if (params == null) {
            BCoreLog.w("alert params map is null, failed, please setting this value");
            return false;
        }

        // Title and content are captured as finals because the dialog and the toast Runnable read
        // them later on the UI thread.
        final String title = StringUtil.toString(params.get("tools_title"));

        final String content = StringUtil.toString(params.get("tools_content"));

        String button = StringUtil.toString(params.get("tools_button"));

        // A non-empty button string selects a dialog whose button clicks are reported back.
        // Without buttons, a toast is shown and no listener callback follows.
        if (!TextUtils.isEmpty(button)) {

            // split takes a regex, so the pipe is escaped; unescaped, "|" would match the empty
            // string and split between every character. For example, "OK|Cancel" yields the labels
            // OK and Cancel.
            String[] sAlertButton = button.split("\\|");

            // The dialog is built and configured on the calling thread; only show() is posted to
            // the UI thread.
            final ToolsDialog dialog = new ToolsDialog(ToolsModule.getInstance().getActivity());
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            if (!TextUtils.isEmpty(content)) {
                dialog.setContent(content);
            }
            dialog.setButtonEvent(new ButtonEvent() {

                @Override
                public void callBack(boolean isOk, int position) {
                    // Each click reports TOOLS_ALERT_SUCCESS with the position supplied by the
                    // dialog as "id".
                    JSONObject result = new JSONObject();

                    result.put("code", BCoreCode.TOOLS_ALERT_SUCCESS);
                    result.put("msg", "success");
                    result.put("id", position);
                    ToolsModule.getInstance().getModuleListener().onModule("tools", "alert", result.toJSONString());
                }

                // The callback without a position is left empty, so only positional clicks reach
                // the listener.
                @Override
                public void callBack(boolean isOk) {

                }
            }, sAlertButton);
            ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run () {

                    dialog.show();
                }
            });
            // Returns true once show() has been posted. The user's choice arrives later through
            // the listener.
            return true;
        } else {

            // The toast path needs a title or a content. With neither, the method returns false
            // and nothing is posted.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                BCoreLog.w("alert BCoreConst.tools.KEY_TOOLS_CONTENT is empty, failed, please setting this value");
                return false;
            }

            ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run () {
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

                        // When both are present they are joined as "title: content"; for example,
                        // "Tip" and "Saved" give "Tip: Saved".
                        Toast.makeText(ToolsModule.getInstance().getActivity(), title + ": " + content, Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(title)) {

                        Toast.makeText(ToolsModule.getInstance().getActivity(), title, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(content)) {

                            Toast.makeText(ToolsModule.getInstance().getActivity(), content, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            return true;
        }

    }

    /**
     * 复制到粘贴板
     *
     * @param params
     *            value: 要复制的内容
     * @return 返回是否复制成功
     */
    public boolean copyToClipboard(Map<String, Object> params) {
        BCoreLog.d("copyToClipboard");
        // Only a missing or null value is rejected; an empty string is still copied.
        if (params == null || params.get("value") == null) {
            BCoreLog.w("copyToClipboard BCoreConst.tools.KEY_VALUE is empty, please setting this value");
            return false;
        }

        // The copy runs on the UI thread, so true is returned before it happens. Confirmation
        // comes through the listener with the copied value.
        ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run () {

                String value = StringUtil.toString(params.get("value"));

                ClipboardManager clipboardManager = (ClipboardManager) ToolsModule.getInstance().getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is the user-visible description attached to the clip, not the copied
                // text.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", value));

                JSONObject clip = new JSONObject();
                clip.put("code", BCoreCode.TOOLS_COPY_TO_CLIPBOARD_SUCCESS);
                clip.put("msg", "success");
                clip.put("value", value);
                ToolsModule.getInstance().getModuleListener().onModule("tools", "copyToClipboard", clip.toJSONString());
            }
        });
        return true;
    }

    /**
     *  跳转到 googlePlay store 评分页面
     */
    public void getAPPStoreReview(Map<String, Object> params) {

        // Opens the store's web details URL for this package with ACTION_VIEW, so any app that
        // handles the link may open it. No listener callback is made. The outer catch also covers
        // a null activity, whose runOnUiThread call throws before anything is posted.
        try {
            final Activity activity = ToolsModule.getInstance().getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String packageName = activity.getPackageName();
                    String url ="http://play.google.com/store/apps/details?id="+ packageName;
                    BCoreLog.d("谷歌评分跳转的 url :" + url );
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // This inner catch covers failures inside the posted Runnable, such as no app
                    // handling the intent, which run after the outer try has already returned.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("谷歌评分跳转的 : " + e.getMessage());
        }
    }

    /**
     * 获取 App 应用名称
     */
    public String getAppName(Map<String, Object> params) {
        // Returns the application label loaded from the installed package info, or null when the
        // lookup throws NameNotFoundException.
        BCoreLog.d("getAppName");
        String version = null;
        try {

            Context ctx = ToolsModule.getInstance().getActivity();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取收集到的用户数据
     */
    public String getCollectionData(Map<String, Object> params) {
        // Returns whatever AppUtils.getCollectingData returns, after logging it.
        String data = AppUtils.getCollectingData();
        BCoreLog.d("getCollectionData：" + data);
        return data;
    }

    /**
     * 获取系统设置的国家/地区代码
     */
    public String getCountry(Map<String, Object> params) {
        // Returns the ISO country code of the default locale; it can be empty when the locale has
        // no region.
        String data = Locale.getDefault().getCountry();
        BCoreLog.d("getCountry：" + data);
        return data;
    }

    /**
     * 获取 CPS 联运的渠道数据
     */
    public String getCpsId(Map<String, Object> params) {
        // Looks for a channel marker among the APK's zip entries. For example, an entry
        // "META-INF/cps_1024" yields "1024", and the cached value is returned without scanning
        // when it is neither "" nor "0".
        if (TextUtils.isEmpty(mChannelId) || "0".equals(mChannelId)) {
            // 读取META-INF信息
            ApplicationInfo ai = null;
            Activity ac = ToolsModule.getInstance().getActivity();
            if (ac != null) {
                ai = ac.getApplicationInfo();
                ZipFile zipfile = null;
                try {
                    // sourceDir is the path of the installed base APK, which ZipFile opens
                    // read-only to list its entries.
                    zipfile = new ZipFile(ai.sourceDir);
                    Enumeration<?> entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = ((ZipEntry) entries.nextElement());
                        String entryName = entry.getName();
                        // contains rather than startsWith is used, so the marker text can appear
                        // anywhere in an entry name. replace removes every occurrence, for example
                        // "x/META-INF/cps_7" gives "x/7".
                        if (entryName.contains("META-INF/cps_")) {
                            mChannelId = entryName.replace("META-INF/cps_", "");
                            // A marker with an empty or "0" suffix is skipped and scanning
                            // continues. The first usable one is returned, and the finally block
                            // still closes the zip.
                            if (!TextUtils.isEmpty(mChannelId) && !"0".equals(mChannelId)) {
                                BCoreLog.d("META-INF getCpsId = " + mChannelId);
                                return mChannelId;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (zipfile != null) {
                        try {
                            zipfile.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // Reached when there is no activity, no usable marker, or an exception while reading.
            // "0" is then both returned and cached.
            mChannelId = "0";
        }
        BCoreLog.d("META-INF getCpsId = " + mChannelId);
        return mChannelId;
    }

    /**
     * 读取本地文件，保存的格式为 JSON
     *
     * @param params
     *            要读取的 key
     * @return 返回读取的值
     */
    public String getData(Map<String, Object> params) {
        // Reads one key from bcore/data.cache, the file written by saveData. It returns null for a
        // missing key argument, a missing directory or file, an absent key, or an I/O error.
        BCoreLog.d("getData");
        if (params == null || params.get("key") == null) {
            return null;
        }

        // Uses the same base-directory choice as saveData, external storage first and then the
        // activity's cache dir. Both therefore resolve to the same file as long as storage
        // availability does not change between the calls.
        File envirfile = Environment.getExternalStorageDirectory();
        if (envirfile == null || !envirfile.exists()) {
            envirfile = ToolsModule.getInstance().getActivity().getCacheDir();
            if (envirfile == null || !envirfile.exists()) {
                return null;
            }
        }

        // Unlike saveData, nothing is created here; a missing directory or file simply yields
        // null.
        File storefile = new File(envirfile + "/bcore");
        if (!storefile.exists()) {
            return null;
        }

        File resultfile = new File(storefile + "/data.cache");
        if (!resultfile.exists()) {
            return null;
        }
        String key = params.get("key").toString();

        FileInputStream is = null;
        try {
            is = new FileInputStream(resultfile);
            // The whole file is read into memory in 1 KB chunks. An empty file is treated as an
            // empty JSON object, not as an error.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int readLen = 0;
            while ((readLen = is.read(buffer)) != -1) {
                sb.write(buffer, 0, readLen);
            }
            // The stream is closed here on the normal path. The finally block closes it again for
            // the exception paths, where a second close does nothing.
            is.close();

            JSONObject json;
            if (TextUtils.isEmpty(sb.toString())) {
                json = new JSONObject();
            } else {
                json = JsonUtils.parseObject(sb.toString());
            }
            // getString returns null for an absent key. Values written by saveData are always
            // strings because it stores value.toString().
            return json.getString(key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 获取手机唯一设备 id
     */
    public String getDeviceId(Map<String, Object> params) {
        BCoreLog.d("getDeviceId");
        // Returns whatever DeviceUtil.getDeviceId yields for the current activity.
        String deviceID = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        return deviceID;
    }

    /**
     * 获取设备基础信息
     */
    public String getDeviceInfo(Map<String, Object> params) {
        // Gathers identifiers into one JSON string. android_id and imei both come from
        // DeviceUtil.getDeviceId, and elvano_id and client_id both come from getElvanoId. udid,
        // idfa and idfv are always empty; an exception part-way leaves only the keys put before
        // it.
        JSONObject object = new JSONObject();
        try {
            object.put("android_id", DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity()));
            object.put("imei", DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity()));
            object.put("google_id", getGoogleId());
            object.put("elvano_id", getElvanoId(params));
            object.put("shumei_id", getShuMeiId(params));
            object.put("device_name", getDeviceName(params));
            object.put("package_name", getPackageName(params));
            object.put("client_id", getElvanoId(params));
            object.put("fingerprint_id", getFingerprintId());
            object.put("udid", "");
            object.put("idfa", "");
            object.put("idfv", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取设备名称，安卓端固定返回空字符串
     */
    public String getDeviceName(Map<String, Object> params) {
        return "";
    }

    /**
     * 获取 FingerprintId id
     *
     * @return id
     */
    public String getFingerprintId() {
        // Returns "" without caching when there is no activity. Otherwise it reads fingerprint_id
        // from collect_sp_name, and because the default is "", a missing value is looked up again
        // on later calls.
        Activity ac = ToolsModule.getInstance().getActivity();

        if (ac == null) {
            return "";
        }
        if (TextUtils.isEmpty(mFingerprintId)) {
            mFingerprintId = ac.getSharedPreferences("collect_sp_name", Context.MODE_PRIVATE).getString("fingerprint_id", "");
        }

        return mFingerprintId;
    }

    /**
     * 获取用户 IMSI 值
     */
    public String getIMSIValue(Map<String, Object> params) {
        BCoreLog.d("getIMSIValue");
        // Delegates to DeviceUtil.getIMSIValue with the current activity.
        return DeviceUtil.getIMSIValue(ToolsModule.getInstance().getActivity());
    }

    /**
     * 获取 AndroidManifest 里 meta-data 节点值
     *
     * @param params
     *            Key 为 meta-data 的键
     */
    public String getMetaData(Map<String, Object> params) {
        // Looks the key up in the application's meta-data Bundle and passes the raw value to
        // StringUtil.toString. It returns null when the key argument is missing, the app has no
        // meta-data, or the package lookup fails.
        BCoreLog.d("getMetaData");
        if (params == null || params.get("key") == null) {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY is empty, failed, please setting this value");
            return null;
        }

        try {
            PackageManager pm = ToolsModule.getInstance().getActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ToolsModule.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return StringUtil.toString(appInfo.metaData.get(params.get("key").toString()));
            }
        } catch (NameNotFoundException e) {
            BCoreLog.w("meta-data no this key");
        }
        return null;
    }

    /**
     * 获取手机唯一新设备 id
     */
    public String getNewDeviceId(Map<String, Object> params) {
        BCoreLog.d("getNewDeviceId");
        // Delegates to DeviceUtil.getNewDeviceID with the current activity.
        String deviceID = DeviceUtil.getNewDeviceID(ToolsModule.getInstance().getActivity());
        return deviceID;
    }

    /**
     * 获取应用包名
     */
    public String getPackageName(Map<String, Object> params) {
        BCoreLog.d("getPackageName");
        // The activity must be available on the first call; after that, the cached name is
        // returned without touching it.
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = ToolsModule.getInstance().getActivity().getPackageName();
        }

        return mPackageName;
    }

    /**
     * 获取 ShuMeiId id
     * @return id
     */
    public String getShuMeiId(Map<String, Object> map) {

        // Reads shumei_id from elvano_device_id_sp_name. Since the "0" default is non-empty, the
        // first result, stored or not, is kept for the life of the process.
        if (TextUtils.isEmpty(mShuMeiId)) {
            SharedPreferences sp = ToolsModule.getInstance().getActivity().getSharedPreferences("elvano_device_id_sp_name", Context.MODE_PRIVATE);
            mShuMeiId = sp.getString("shumei_id", "0");

        }

        return mShuMeiId;
    }

    /**
     * 获取系统设置的语言代码
     */
    public String getSingleLanguage(Map<String, Object> params) {
        // Returns only the language part of the default locale, for example "en" for en_US.
        String data = Locale.getDefault().getLanguage();
        BCoreLog.d("getSingleLanguage ："+data);
        return data;
    }

    /**
     * 应用内发起谷歌评分
     */
    public void getStoreReview(final Map<String, Object> params) {
        // Starts the in-app review flow. The missing-library, exception, request-failure and
        // launch-complete paths each end in one listener call under "getStoreReview", with a
        // failure code unless the launch task succeeds.
        final JSONObject result = new JSONObject();
        result.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
        try {
            final Activity activity = ToolsModule.getInstance().getActivity();
            if (hasCreateMethod()) {
                final ReviewManager manager = ReviewManagerFactory.create(activity);
                // requestReviewFlow is asynchronous; the ReviewInfo it yields is required by
                // launchReviewFlow.
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        JSONObject result = new JSONObject();
                        result.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            if (manager != null) {
                                // The launch needs the activity captured before the request and
                                // the ReviewInfo from the finished request task.
                                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        JSONObject result1 = new JSONObject();
                                        result1.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                                        // Success means the launch task completed; no rating or
                                        // submission result is read here.
                                        if (task.isSuccessful()) {
                                            result1.put("code", BCoreCode.TOOLS_IPINFO_SUCCESS);
                                        } else {
                                            result1.put("msg", "app内应用谷歌评分失败，谷歌商店连接失败");
                                            BCoreLog.d("app内应用谷歌评分失败，谷歌商店连接失败");
                                        }
                                        ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", result1.toJSONString());
                                    }
                                });
                                // This return keeps the generic failure report below from also
                                // firing, leaving the flow listener as the only reporter on this
                                // path.
                                return;
                            } else {
                                result.put("msg", "app内应用谷歌评分失败, manager 为空");
                                BCoreLog.d("app内应用谷歌评分失败, manager 为空");
                            }
                        }else {
                            BCoreLog.d("app内应用谷歌评分失败,谷歌商店连接失败");
                            result.put("msg", "aapp内应用谷歌评分失败,谷歌商店连接失败");
                        }
                        ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", result.toJSONString());
                    }
                });
            } else {
                // 缺少评分库，回调失败
                result.put("msg", "app内应用谷歌评分失败,未检测到所需资源");
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", result.toJSONString());

            }
        } catch (Exception e) {
            // Catches failures thrown while the request is being set up, including a null
            // activity. Errors inside the later completion callbacks do not pass through this
            // catch.
            e.printStackTrace();
            BCoreLog.d("app内应用谷歌评分异常 : " + e.getMessage());
            result.put("msg", "app内应用谷歌评分异常");
            ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", result.toJSONString());
        }

    }

    /**
     * 获取 App 应用版本号
     */
    public int getVersionCode(Map<String, Object> params) {
        BCoreLog.d("getVersionCode");

        // Stays 0 when the package lookup fails. The value comes from the int versionCode field of
        // PackageInfo.
        int versionCode = 0;
        try {
            PackageInfo pi = ToolsModule.getInstance().getActivity().getPackageManager().getPackageInfo(
                            ToolsModule.getInstance().getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取 App 应用版本名称
     */
    public String getVersionName(Map<String, Object> params) {
        BCoreLog.d("getVersionName");
        // Stays null when the package lookup fails.
        String versionName = null;
        try {
            PackageInfo pi = ToolsModule.getInstance().getActivity().getPackageManager().getPackageInfo(
                            ToolsModule.getInstance().getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取本地缓存的 id
     *
     * @return id
     */
    public String getElvanoId(Map<String, Object> map) {

        // Reads elvano_id from yzid_sp_name with a default of "0". The first result is cached for
        // the process, so a value stored later is not picked up.
        if (TextUtils.isEmpty(mElvanoId)) {
            SharedPreferences sp = ToolsModule.getInstance().getActivity().getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE);
            mElvanoId = sp.getString("elvano_id", "0");

        }
        return mElvanoId;
    }

    /**
     * 获取 adid Id
     *
     * @return id
     */
    public String getYzadid(Map<String, Object> map) {

        // Reads google_ad_id on overseas builds and "oaid" otherwise, both from analysis_sp_name
        // with a default of "0". For an overseas build with nothing stored, this returns "0" while
        // getGoogleId returns "".
        if (TextUtils.isEmpty(mYzAdId)) {
            mYzAdId = ToolsModule.getInstance().getActivity().getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE).getString(BCoreUrls.getInstance().isForeign() ? "google_ad_id"  : "oaid", "0");

        }
        return mYzAdId;
    }

    /**
     * 打开系统设置页面
     */
    public void openSystemSetting(Map<String, Object> map) {
        Activity activity = ToolsModule.getInstance().getActivity();
        // Opens this app's details page in system settings. A failure to start the activity is
        // only logged, and the caller gets no result.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));

        try {
            activity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存本地文件，保存的格式为 JSON
     *
     * @param params
     *            存文件的 key 和 value
     * @return 返回 true, 保存成功，false，保存失败
     */
    public boolean saveData(Map<String, Object> params) {
        // Stores one key/value pair in bcore/data.cache by reading the whole JSON file, updating
        // the key and rewriting the file. It returns true only after the write completes.
        BCoreLog.d("saveData");
        if (params == null || params.get("key") == null || params.get("value") == null) {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY and KEY_VALUE is empty, failed, please setting this value");
            return false;
        }


        File envirfile = Environment.getExternalStorageDirectory();
        BCoreLog.d("envirfile: " + envirfile);
        // The base directory choice must stay identical to getData's, or saved values could not be
        // found.
        if (envirfile == null || !envirfile.exists()) {
            envirfile = ToolsModule.getInstance().getActivity().getCacheDir();
            if (envirfile == null || !envirfile.exists()) {
                return false;
            }
        }

        File storefile = new File(envirfile + "/bcore");
        if (!storefile.exists()) {
            // The mkdirs result is not checked. If the directory could not be made, createNewFile
            // below throws and the method returns false.
            storefile.mkdirs();
        }

        File resultfile = new File(storefile + "/data.cache");
        BCoreLog.d("resultfile: " + resultfile);
        if (!resultfile.exists()) {
            try {
                resultfile.createNewFile();
            } catch (IOException exception) {
                BCoreLog.w("saveData failed, May be have no permission: WRITE_EXTERNAL_STORAGE");
                return false;
            }
        }

        String key = params.get("key").toString();
        // value is stored as its toString form, so an Integer 5 is saved as "5" and getData
        // returns it as a string.
        String value = params.get("value").toString();

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(resultfile);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int readLen = 0;
            while ((readLen = is.read(buffer)) != -1) {
                sb.write(buffer, 0, readLen);
            }
            is.close();

            JSONObject json;
            // A freshly created, empty file starts as an empty JSON object.
            if (TextUtils.isEmpty(sb.toString())) {
                json = new JSONObject();
            } else {
                json = JsonUtils.parseObject(sb.toString());
            }
            // Putting an existing key replaces its earlier value; all other keys are written back
            // unchanged.
            json.put(key, value);

            // Opening a FileOutputStream truncates the file. Reading must therefore finish before
            // this point, or the existing keys would be lost.
            os = new FileOutputStream(resultfile);
            // getBytes uses the platform default charset, which matches the decoding done by
            // ByteArrayOutputStream.toString in both this method and getData.
            os.write(json.toJSONString().getBytes());
            os.flush();
            os.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * 设置界面亮度
     *
     * @param params
     *            亮度值：具体值为百分制 0-1，估 Float 型 ， 0为最暗，1最亮
     * @return 返回是否调用成功
     */
    public boolean setScreenLight(Map<String, Object> params) {
        // Sets brightness for the activity window and for the system setting. It returns false for
        // a missing value, a non-numeric value, or an exception while writing the system setting.
        BCoreLog.d("setScreenLight");
        if (params == null || params.get("value") == null) {
            BCoreLog.w("getMetaData BCoreConst.tools.KEY_VALUE is empty, failed, please setting this value");
            return false;
        }

        ContentResolver cResolver = ToolsModule.getInstance().getActivity().getContentResolver();

        // 判断自动情况下取消自动启动
        try {
            // Automatic mode is switched to manual so that the manually written system brightness
            // is used. Without WRITE_SETTINGS permission this throws SecurityException, which is
            // caught so that the window-level change below still runs.
            if (Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (SettingNotFoundException | SecurityException e) {
            e.printStackTrace();
        }

        try {
            // A non-numeric value throws NumberFormatException, which the catch below turns into
            // false.
            float screenBrightness = Float.parseFloat(params.get("value").toString());

            // The value is clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
            if (screenBrightness > 1.0f) {
                screenBrightness = 1.0f;
            }

            if (screenBrightness < 0f) {
                screenBrightness = 0f;
            }

            final Window mWindow = ToolsModule.getInstance().getActivity().getWindow();
            final android.view.WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            // The attributes object is changed on the calling thread, but it is applied with
            // setAttributes on the UI thread. This only affects this activity's window.
            mLayoutParams.screenBrightness = screenBrightness;
            ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindow.setAttributes(mLayoutParams);
                }
            });

            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // The system setting uses a 0..255 scale and the cast truncates, so 0.5 gives 127. A
            // SecurityException here returns false even though the window change has already been
            // posted.
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, (int) (255 * screenBrightness));
            // notifyChange tells observers of the brightness URI that the stored value has
            // changed.
            cResolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Holder for the lazily created singleton; the JVM initializes it on the first getInstance
     * call.
     */
    private static class InstanceImpl {
        private static final ToolsHandler mInstance = new ToolsHandler();

    }
}
