/*
 * Wraps BCoreModuleManager behind one process-wide instance. It forwards init, invoke and every
 * Activity or Application lifecycle call to the manager, but only after Class.forName has shown
 * that the manager class loads. Results come back from the manager through mModuleListener. That
 * listener tags each result as channel or platform and filters it by the two static flags. It then
 * adds func and channel_info, reshapes the result per module and passes it to the
 * OnMelleRelListener given to init(Activity, ...). For platform results it also fires internal ad
 * and risk reports, which call back through MelleRel.invoke. isFlag and checkPAStatusCode are the
 * state shared across calls.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.data.GameData;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MelleRelHandler {
    /**
     * Set only by init(Activity, ...), just before mModuleListener is handed to the manager. Both
     * onModule and initInvoke's failure path deliver to it.
     */
    OnMelleRelListener mMelleRelListener;
    /**
     * Used only while isAllCallback is false. When true, only platform results are forwarded. When
     * false, only non-platform (channel) results are forwarded. Nothing in this class changes it.
     */
    static boolean isInnerCallback = true;
    //是否callback全部模块回调结果，如果为true,callback全部模块回调结果,false,callback platform模块回调结果
    static boolean isAllCallback = false;
    //記録上一次AD模块checkPAStatus方法の状态码
    private int checkPAStatusCode = 0;

    /**
     * Receives every module result from the manager. The order is: drop empty or unparsable
     * results, mark the channel flag and filter, add func and channel_info, then reshape per
     * module and deliver.
     */
    private OnModuleListener mModuleListener = new OnModuleListener() {

        @Override
        public void onModule(String moduleName, String funcName, String result) {
            BCoreLog.d("モジュール・コールバック: " + moduleName + ", " + funcName);
            BCoreLog.v("結果: " + result);
            // An empty result is logged and dropped, so the listener hears nothing for that call.
            if (TextUtils.isEmpty(result)) {
                BCoreLog.e("モジュール関数実行に失敗しました+ .");
                return;
            }
            JSONObject resultJson;
            try {
                // A parse failure is also dropped without notifying the listener.
                resultJson = JSONObject.parseObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                BCoreLog.e("モジュール関数戻り値の解析に例外が発生しました, + result=" + result);
                return;
            }

            // Example with the defaults (isAllCallback false, isInnerCallback true): a "platform"
            // result gets flag "0" and continues, while a result from any other module gets flag
            // "1" and returns here. With isAllCallback true, every module's result is flagged and
            // forwarded.
            if (!isAllCallback) {
                //プラットフォーム以外のモジュールはチャンネルとして扱う
                boolean isChannel = moduleName.equals("platform") ? false : true;

                if (isChannel) {
                    //内部呼び出しをSuperSDK、外部呼び出しをチャンネルにマークする
                    resultJson.put(Constant.CONFIG_CHANNEL_FLAG, "1");
                    if (isInnerCallback) {
                        return;
                    }
                } else {
                    //内部呼び出しをSuperSDK、外部呼び出しをチャンネルにマークする
                    resultJson.put(Constant.CONFIG_CHANNEL_FLAG, "0");
                    if (!isInnerCallback) {
                        return;
                    }
                }
            } else {
                //全モジュールのコールバック
                boolean isChannel = moduleName.equals("platform") ? false : true;
                //内部呼び出しをSuperSDK、外部呼び出しをチャンネルにマークする
                resultJson.put(Constant.CONFIG_CHANNEL_FLAG, isChannel ? "1" : "0");
            }

            //funcNameが空の場合はnotifyNullとする
            if (TextUtils.isEmpty(funcName)) {
                // A listener that dispatches on func always finds a value, because an empty
                // funcName becomes notifyNull.
                resultJson.put("func", "notifyNull");
            } else {
                resultJson.put("func", funcName);
            }

            //mChannelPackage+":"+mChannelId パラメータを追加
            BCoreModuleInfo info = BCoreModuleManager.getInstance().getModuleInfo(Constant.MODULE_PLATFORM);
            // With a channel package "pkg" and channel name "ch", channel_info becomes "pkg:ch".
            // If the platform module has no info, the key is simply absent.
            if (null != info) {
                String mChannelPackage = info.channelPackage;
                String mChannelId = info.channelName;
                resultJson.put("channel_info", mChannelPackage + ":" + mChannelId);
            }

            String msg;
            switch (moduleName) {
                case Constant.MODULE_PLATFORM:
                    //単独の識別子
                    String platformSign = UUID.randomUUID().toString().replaceAll("-", "");
                    // A new value is made per callback: a random UUID with its four hyphens
                    // removed, so 32 hex characters.
                    resultJson.put(Constant.PLATFORM_SIGN, platformSign);

                    // In the platform branch only a data value that is a JSON object is parsed; any
                    // other (an order id, an order list) is delivered unchanged.
                    try {
                        //data内のプラットフォーム情報を削除
                        if (JSONObject.isValidObject(resultJson.getString("data"))) {
                            // data is rewritten only when it held the platform info key. Otherwise
                            // the original string is kept byte for byte. Any parse exception here
                            // leaves data unchanged and delivery still proceeds.
                            JSONObject data = JSONObject.parseObject(resultJson.getString("data"));
                            if (data.containsKey(com.mellerel.bcore.platform.Constant.PARAM_INFO_PLATFORM)) {
                                data.remove(com.mellerel.bcore.platform.Constant.PARAM_INFO_PLATFORM);
                                resultJson.put("data", data.toJSONString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //広告・リスク制御イベントの内部報告
                    mellerelTrask(moduleName, funcName, resultJson.toJSONString());

                    msg = "callback SDKListener: onMelleRel(moduleName=" + moduleName + ", funcName=" + funcName + ")";
                    BCoreLog.d(msg);

                    if (isAllCallback) resultJson.put(Constant.PLATFORM_SIGN, platformSign);

                    // Every forwarded result is prefixed with "MelleRel_BEGIN" before the JSON
                    // text, so the listener must strip it before parsing. The -5 result sent from
                    // initInvoke carries no prefix.
                    mMelleRelListener.onMelleRel(moduleName, funcName, "MelleRel_BEGIN" + resultJson.toJSONString());
                    break;
                // Config-service results lose data entirely, and msg too when it is empty. They
                // are delivered under the platform module name, so the listener cannot tell them
                // apart by moduleName.
                case Constant.MODULE_CONFIGSERVICE:
                    resultJson.remove("data");

                    try {
                        if (TextUtils.isEmpty(resultJson.getString("msg"))) {
                            resultJson.remove("msg");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    msg = "callback SDKListener: onMelleRel(\"\", funcName=" + funcName + ")";
                    BCoreLog.d(msg);

                    mMelleRelListener.onMelleRel(Constant.MODULE_PLATFORM, funcName, "MelleRel_BEGIN" + resultJson.toJSONString());
                    break;
                default:
                    //データにmsgを移動
                    // As in the platform branch, only a data value that is a JSON object takes
                    // code and msg; any other is delivered unchanged.
                    if (resultJson.containsKey("msg") && (!resultJson.containsKey("data") || JSONObject.isValidObject(resultJson.getString("data")))) {
                        int code = resultJson.getIntValue("code");
                        String message = resultJson.containsKey("msg") ? resultJson.getString("msg") : null;

                        JSONObject data = resultJson.containsKey("data") ? JSONObject.parseObject(resultJson.getString("data")) : new JSONObject();
                        data.put("code", code);
                        data.put("msg", message);

                        resultJson.put("data", data.toJSONString());
                        resultJson.remove("msg");
                    }

                    // Called for every non-platform module as well, but both report methods return
                    // early unless moduleName is "platform".
                    mellerelTrask(moduleName, funcName, resultJson.toJSONString());

                    msg = "callback SDKListener: onMelleRel(moduleName=" + moduleName + ", funcName=" + funcName + ")";
                    BCoreLog.d(msg);

                    mMelleRelListener.onMelleRel(moduleName, funcName, "MelleRel_BEGIN" + resultJson.toJSONString());
                    break;
            }
        }
    };

    /**
     * Package-private, so outside the package the shared instance from getInstance is the way in.
     */
    MelleRelHandler() {
    }

    public static MelleRelHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation guarantees it is built once even across threads.
     */
    private static class InstanceImpl {
        static final MelleRelHandler mInstance = new MelleRelHandler();
    }

    //初期化フラグ
    private boolean isFlag = false;

    /**
     * Success is cached in isFlag, so the class lookup runs once. A failure is not cached, so
     * every later call retries and logs again. The lifecycle forwards use this quiet variant.
     */
    private boolean init() {
        if (isFlag) {
            return true;
        }

        try {
            //BCore.jar包が参照されているかどうかを判断する
            Class.forName(BCoreModuleManager.class.getName());
            isFlag = true;
        } catch (ClassNotFoundException e) {
            BCoreLog.e("BCoreModuleManager ClassNotFoundException, unable to continue! please check whether to import bcore.jar");
            isFlag = false;
        }
        return isFlag;
    }

    /**
     * Shares isFlag with init(), so success in either skips both checks. On failure it also
     * reports code -5 to the listener under the caller's module and function names, if a listener
     * was ever set.
     */
    private boolean initInvoke(String moduleName, String funcName) {
        if (isFlag) {
            return true;
        }

        try {
            //BCore.jar包が参照されているかどうかを判断する
            Class.forName(BCoreModuleManager.class.getName());
            isFlag = true;
        } catch (ClassNotFoundException e) {
            BCoreLog.e("BCoreModuleManager ClassNotFoundException, unable to continue!");
            isFlag = false;

            if (mMelleRelListener != null) {
                //SDKListener の呼びかけ
                JSONObject result = new JSONObject();
                result.put("code", -5);
                result.put("msg", "BCoreModuleManager ClassNotFoundException, please check for BaseCore.jar !");

                BCoreLog.d("callback SDKListener: " + moduleName + ", " + funcName);
                BCoreLog.v("result: " + result.toJSONString());
                mMelleRelListener.onMelleRel(moduleName, funcName, result.toJSONString());
            } else {
                BCoreLog.e("SDKListener is null, callback invalid");
            }

        }

        return isFlag;
    }

    /**
     * init.
     */
    public void init(Activity context, Map<String, String> params, OnMelleRelListener listener) {
        // Order matters: the class check comes first, then a null listener throws, and a null
        // activity returns before the listener is stored or the manager is initialised.
        if (!init()) {
            return;
        }

        if (listener == null) {
            throw new NullPointerException("SDKListener is null");
        }

        if (context == null) {
            BCoreLog.e("activity is null, please check!");
            return;
        }

        // Stored before the manager's init so that results raised during manager initialisation
        // reach a listener.
        this.mMelleRelListener = listener;

        BCoreModuleManager.getInstance().init(context, params, mModuleListener);
    }

    /**
     * reset activity.
     */
    public void resetActivity(Activity activity) {
        BCoreModuleManager.getInstance().resetActivity(activity);
    }

    /**
     * call module method.
     *
     * @param moduleName 対応するモジュール名
     * @param funcName   対応するモジュール関数名。
     * @param params     オプションのパラメータ
     */
    public Object invoke(String moduleName, String funcName, Map<String, ? extends Object> params) {
        // Returns null on a failed class check or an empty module or function name. Otherwise it
        // returns whatever the manager's invoke returns.
        if (!initInvoke(moduleName, funcName)) {
            return null;
        }

        if (TextUtils.isEmpty(moduleName)) {
            BCoreLog.e("invoke moduleName is empty, please check!");
            return null;
        }
        if (TextUtils.isEmpty(funcName)) {
            BCoreLog.e("invoke funcName is empty, please check!");
            return null;
        }

        // The manager takes a HashMap<String, Object>, so entries are copied into a new one. Null
        // or empty params give an empty map, never null.
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        if (params != null && !params.isEmpty()) {
            Set<? extends Map.Entry<String, ?>> paramsSet = params.entrySet();
            for (Map.Entry<String, ?> entry : paramsSet) {
                mapParams.put(entry.getKey(), entry.getValue());
            }
        }

        BCoreModuleManager bcoreManager = BCoreModuleManager.getInstance();
        Object object = bcoreManager.invoke(moduleName, funcName, mapParams);
        return object;
    }

    /**
     * Like each lifecycle forward below, it does nothing (and logs) when the manager class cannot
     * be loaded.
     */
    public void appOnCreate(Context context) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().appOnCreate(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onConfigurationChanged(newConfig);
    }

    public void attachBaseContext(Context context) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().attachBaseContext(null, context);
    }

    public void onDestroy() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onRestart();
    }

    public void onResume() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onSaveInstanceState(outState);
    }

    public void onStart() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onStart();
    }

    public void onStop() {
        if (!init()) {
            return;
        }
        BCoreModuleManager.getInstance().onStop();
    }

    /**
     * Ad then risk reporting. Each one decides independently from the module, function, result
     * code and module cache whether to send anything.
     */
    final void mellerelTrask(String moduleName, String funcName, String result) {
        mellerelAdTrask(moduleName, funcName, result);
        supersdRiskTrask(moduleName, funcName, result);
    }

    /**
     * supersdk内部で広告イベントを報告する
     *
     * @param moduleName コールバック元のモジュール名（platformのみ対象）
     * @param funcName   コールバックされた関数名
     * @param result     コールバック結果のJSON
     */
    private void mellerelAdTrask(String moduleName, String funcName, String result) {
        Map<?, ?> mCache = BCoreModuleManager.getInstance().getModuleCache();

        // Reporting continues only when isForeign() is false, the module is "platform", and the
        // module cache is either null or has an "advert" entry. Every other case logs and returns.
        if (!BCoreUrls.getInstance().isForeign() && "platform".equals(moduleName) && (mCache == null || mCache.containsKey("advert"))) {

        } else {
            BCoreLog.d("mModuleCache = " + mCache);

            String msg = "游戏 or 非渠道模块(moduleName=" + moduleName + ") or 没有配置广告,supersdk内部不调用广告事件";
            BCoreLog.d(msg);

            return;
        }

        int code;
        JSONObject json;
        try {
            json = JsonUtils.parseObject(result);
            code = json.getIntValue("code");
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("回调状态解析异常,supersdk内部不调用广告事件,funcName = " + funcName);
            return;
        }

        // Only a successful callback (code 1) is reported. A missing code reads as 0 and stops
        // here.
        if (1 != code) {
            BCoreLog.d("回调状态失败,supersdk内部不调用广告事件,funcName = " + funcName + " ,code = " + code);
            return;
        }

        // Built once for all branches. The login and exit branches return without reporting when
        // it is null.
        GameData gameData = PlatformData.getInstance().getGameData().convert();
        BCoreLog.d("supersdk内部调用广告事件,funcName = " + funcName + " ,gameData = " + gameData);
        if (gameData != null) {
            BCoreLog.d("supersdk内部调用广告事件,funcName = " + funcName + " ,gameData = " + gameData.getMap().toString());
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Each funcName maps to its own event_id, extendKey and mellerelAdKey values. Any funcName
        // other than init, checkPAStatus, login or exit reports nothing.
        if (!TextUtils.isEmpty(funcName) && funcName.equals("init")) {
            params.put("event_id", "ad_open");
            params.put("extendKey", "ad_open");
            params.put("mellerelAdKey", "mellerel");
        } else if (!TextUtils.isEmpty(funcName) && funcName.equals("checkPAStatus")) {
            // Only code 1 reaches this point and checkPAStatusCode starts at 0. So the first
            // successful checkPAStatus sets it to 1 and reports, and every later one compares 1
            // with 1 and returns. At most one ad_checkpa_open event is sent per process.
            if (checkPAStatusCode != code) {
                BCoreLog.d("supersdk内部调用广告事件,checkPAStatusCode = " + checkPAStatusCode + " ,code = " + code);

                checkPAStatusCode = code;
                params.put("event_id", "ad_checkpa_open");
                params.put("extendKey", "ad_checkpa_open");
                params.put("mellerelAdKey", "mellerelCheckPA");
            } else {
                return;
            }
        } else if (!TextUtils.isEmpty(funcName) && funcName.equals("login")) {
            if (gameData == null) {
                return;
            }
            params.put("event_id", "ad_login");
            params.put("osdk_user_id", gameData.getAccountId());
            params.put("serverId", gameData.getServerId());
            // An empty role level is sent as "0". roleCareer takes the professionid entry when the
            // map has it, and "-1" otherwise.
            params.put("level", TextUtils.isEmpty(gameData.getRoleLevel()) ? "0" : gameData.getRoleLevel());
            params.put("roleId", gameData.getRoleId());
            params.put("roleName", gameData.getRoleName());
            params.put("roleType", "-1");
            if (gameData.getMap() != null && gameData.getMap().containsKey("professionid")) {
                params.put("roleCareer", gameData.getData("professionid", "-1"));
            } else {
                params.put("roleCareer", "-1");
            }
            params.put("extendKey", "ad_login");
            params.put("mellerelAdKey", "mellerel");
        } else if (!TextUtils.isEmpty(funcName) && funcName.equals("exit")) {
            if (gameData == null) {
                return;
            }
            params.put("event_id", "ad_exit");
            params.put("osdk_user_id", gameData.getAccountId());
            params.put("serverId", gameData.getServerId());
            params.put("level", TextUtils.isEmpty(gameData.getRoleLevel()) ? "0" : gameData.getRoleLevel());
            params.put("roleId", gameData.getRoleId());
            params.put("roleName", gameData.getRoleName());
            params.put("roleType", "-1");
            if (gameData.getMap() != null && gameData.getMap().containsKey("professionid")) {
                params.put("roleCareer", gameData.getData("professionid", "-1"));
            } else {
                params.put("roleCareer", "-1");
            }
            params.put("extendKey", "ad_exit");
            params.put("mellerelAdKey", "mellerel");
        } else {
            return;
        }

        // Sent as a module call to advert/track, so the result of that call comes back through
        // mModuleListener like any other module's.
        MelleRel.invoke("advert", "track", params);
        return;
    }

    /**
     * supersdk内部でリスク制御イベントを報告する。
     *
     * @param moduleName コールバック元のモジュール名（platformのみ対象）
     * @param funcName   コールバックされた関数名（loginのみ対象）
     * @param result     コールバック結果のJSON
     */

    private void supersdRiskTrask(String moduleName, String funcName, String result) {
        // Everything is inside one try, so any failure (including in MelleRel.invoke) only logs a
        // line and sends no risk report.
        try {
            Map<?, ?> mCache = BCoreModuleManager.getInstance().getModuleCache();

            // Continues only for the "platform" module when the cache is null or has a "risk"
            // entry. Unlike the ad check, a foreign setup does not stop it; it is instead sent as
            // is_foreign.
            if (!"platform".equals(moduleName) || (mCache != null && !mCache.containsKey("risk"))) {
                BCoreLog.d("supersdRiskTrask()... mModuleCache = " + mCache);
                String msg = "supersdRiskTrask()... 非渠道模块(moduleName=" + moduleName + ") or 没有配置风控,supersdk内部不调用风控事件";
                BCoreLog.d(msg);
                return;
            }

            String tokenIp = "";
            // Only a successful login is reported. The ip is reached by parsing result, then its
            // data, then the base64-decoded osdk_ticket as JSON. A failure at any step returns
            // without a report.
            if (!TextUtils.isEmpty(funcName) && funcName.equals("login")) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    int code = json.getIntValue("code");

                    if (1 != code) {
                        BCoreLog.d("supersdRiskTrask()... is not success,funcName = " + funcName + " ,code = " + code);
                        return;
                    }

                    json = JsonUtils.parseObject(json.getString("data"));
                    String token = json.getString("osdk_ticket");
                    token = deBase64fromString(token);

                    json = JsonUtils.parseObject(token);

                    tokenIp = json.getString("ip");
                    BCoreLog.d("supersdRiskTrask()... ip = " + tokenIp);
                } catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("supersdRiskTrask()...  is catch Exception,funcName = " + funcName);
                    return;
                }

            } else {
                return;
            }

            GameParams gameData = PlatformData.getInstance().getGameData();
            BCoreLog.d("supersdRiskTrask()... ready use risk,funcName = " + funcName);

            // Nothing is sent when the game params are null. The account comes from getOsdkUserId,
            // not from the ticket.
            if (gameData != null) {
                BCoreLog.d("supersdRiskTrask()... gameData is not null,funcName = " + funcName);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", gameData.getOsdkUserId());

                //add risk report token ip
                params.put("token_ip", tokenIp);
                //mark foreign risk
                params.put("is_foreign", BCoreUrls.getInstance().isForeign() ? "1" : "0");
                MelleRel.invoke("risk", "reportRisk", params);
                return;
            }
        } catch (Exception e) {
            BCoreLog.d("supersdRiskTrask()... 风控模块上报异常");
        }
    }

    /**
     * Flags 0 means Base64.DEFAULT, and the bytes become a String in the platform default charset.
     * Malformed base64 throws IllegalArgumentException, which supersdRiskTrask's catch turns into
     * no report.
     */
    private String deBase64fromString(String arg) {
        String base64str = arg;
        byte[] sourceByte = Base64.decode(base64str, 0);
        String sourceStr = new String(sourceByte);
        return sourceStr;
    }
}
