/*
 * Builds and sends the platform's HTTP requests: login verification, order creation, pending-order
 * listing and consumption, the payment-finish check and the user-agreement link, plus an RSA-based
 * token. Login, order creation, the finish check and the agreement lookup go out asynchronously
 * through BCoreHttp.send and answer through listeners or callbacks. getOrderList and consumeOrder
 * instead block in sendSync and return the raw reply, so they suit a background thread such as the
 * one PayHandler runs on. Request values come from the caller and from shared PlatformData,
 * ConfigHandler and AppUtils state. The agreement lookup also records a fetch time in preferences
 * to limit how often it runs.
 */
package com.mellerel.bcore.platform.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.callback.IVerifyCallback;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.constant.PreferenceTools;
import com.elvano.android.framework.CryptUtils;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreHttp.BCoreHttpListener;
import com.elvano.bcore.base.BCoreHttp.BCoreHttpMethod;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.ProgressBarUtil;
import com.elvano.bcore.utils.UesBase64;
import com.elvano.bcore.utils.UesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * 平台数据请求相关工厂
 */
public class PlatformHttp {

    /**
     * Shows the progress bar by default; the four-argument form lets callers turn it off.
     */
    public static void loginVerify(String platformUserId, String uesToken, final IVerifyCallback callback) {
        loginVerify(platformUserId, uesToken, callback, true);
    }

    /**
     * 登录验证接口
     * @param platformUserId sdk返回的用户ID
     * @param uesToken sdk返回的token
     * @param callback 登录接口的回调方法
     */
    public static void loginVerify(String platformUserId, String uesToken, final IVerifyCallback callback, boolean isShow) {
        BCoreLog.d("loginVerify");

        // Both stats reports are sent before any network work, so each call is counted whatever
        // the request's outcome.
        StatsInternal.getInstance().report("LoginVerify", "调用登录验证接口", platformUserId, PlatformData.getInstance().getStatsData());
        StatsInternal.getInstance().reportMelleRelFunnel("LoginVerify", "1", "调用登录验证接口", PlatformData.getInstance().getFunnelStatsData());

        BCoreLog.d("loginVerify: 打开progressBar");

        // When isShow is true the bar stays up until the reply reaches onResult below, which hides
        // it under the same condition.
        if(isShow == true){
            ProgressBarUtil.showProgressBar(PlatformModule.getInstance().getActivity());
        }

        BCoreLog.d("loginVerify: 开始拼接http参数");

        HashMap<String, String> loginParam = new HashMap<String, String>();
        // 平台account_id
        loginParam.put("user_id", platformUserId);
        // sdk返回的token
        loginParam.put("token", uesToken);
        // Device data is sent Base64-encoded from its platform-default bytes; getOrderId sends the
        // same field.
        loginParam.put("data", CryptUtils.base64Encode(AppUtils.getDeviceData().getBytes()));

        // Logs only the parameter names, so the token value does not reach the log.
        BCoreLog.d("loginParam=" + loginParam.keySet());

        String[] hosts = BCoreUrls.getInstance().getLoginVerifyUrls();

        BCoreLog.d("loginVerify: 拼接完毕，开始http请求");

        HashMap<String, String> headers = new HashMap<String, String>();
        // The X-Game-Id header takes the game_id entry of the same stats map reported above.
        headers.put("X-Game-Id", (String) PlatformData.getInstance().getStatsData().get("game_id"));

        BCoreHttp http = new BCoreHttp();
        // The request is asynchronous, and the listener is the only place the callback is invoked,
        // once per reply.
        http.send(BCoreHttpMethod.POST, hosts, headers, loginParam, new BCoreHttpListener() {
            @Override
            public void onResult(String result) {
                // 登录验证请求返回结果

                BCoreLog.d("loginVerify返回结果: " + result);

                if(isShow == true){
                    ProgressBarUtil.hideProgressBar(PlatformModule.getInstance().getActivity());
                }
                try {
                    JSONObject response = new JSONObject(result);
                    BCoreLog.d("loginVerify: 开始解析userid");
                    // Status 1 with a data object holding user_id and nick yields success. Any
                    // other status, or a missing field raised as JSONException, yields
                    // result(false, null, null).
                    if (response.getInt("status") == 1) {
                        String userId = response.getJSONObject("data").getString("user_id");
                        String nick = response.getJSONObject("data").getString("nick");
                        callback.result(true,userId,nick);
                    } else {
                        callback.result(false,null,null);
                    }
                } catch (JSONException e) {
                    // 数据格式错误
                    callback.result(false,null,null);
                }
            }
        });

    }

    /**
     * 获取商品订单id接口
     * @param poundage 支付金额
     * @param customerAccountId 用户id
     * @param gameServerId 游戏服务器主ID
     * @param payChannel 支付渠道
     * @param productId 商品ID
     * @param roleId 游戏内角色ID
     * @param language 语言
     * @param region 地域
     * @param currency 货币
     * @param listener 支付回调接口
     */
    public static void getOrderId(float poundage, String customerAccountId, String gameConfigId,
                                  String gameServerId, int payChannel, String customerId,
                                  String productId, String productName,
                                  String roleId, String time, String data, String language,
                                  String region, String currency,
                                  final IOrderCallback listener){
        BCoreLog.d("getOrderId");
        HashMap<String, String> payParam = new HashMap<String, String>();
        payParam.put("user_id", customerAccountId);
        payParam.put("osdk_conf_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
        payParam.put("payment_sdk_id", gameConfigId);
        payParam.put("server_id", gameServerId);
        // Each of the three locale fields is left out when it is null or empty, which is always
        // the case for calls through the shorter overload.
        if (!TextUtils.isEmpty(language)) {
            payParam.put("language", language);
        }
        if (!TextUtils.isEmpty(region)) {
            payParam.put("region", region);
        }
        if (!TextUtils.isEmpty(currency)) {
            payParam.put("currency", currency);
        }
        // A payChannel of 0 means the app's own channel id is used; any other value is sent as its
        // decimal string, e.g. 5 becomes "5".
        payParam.put("channel_id", payChannel==0 ? AppUtils.getChannelId(PlatformModule.getInstance().getActivity()) : String.valueOf(payChannel));
        // The float amount goes through String.valueOf, so 6f is sent as "6.0" and 0.99f as
        // "0.99".
        payParam.put("amount", String.valueOf(poundage));
        payParam.put("device_id", customerId);
        payParam.put("version", "1.0");
        payParam.put("product_id", productId);
        payParam.put("product_name", productName);
        payParam.put("game_role_id", roleId);
        payParam.put("time", time);
        payParam.put("custom_data", data);
        payParam.put("data", CryptUtils.base64Encode(AppUtils.getDeviceData().getBytes()));
        // scheme_id is added only when the config holds a non-empty value for it.
        if (!ConfigHandler.getInstance().getConfigInfo("scheme_id", "").equals("")){
            payParam.put("scheme_id", ConfigHandler.getInstance().getConfigInfo("scheme_id", ""));
        }

        BCoreLog.d("payParam=" + payParam.toString());

        String[] hosts = BCoreUrls.getInstance().getOrderIDUrls();

        BCoreLog.d("getOrderId: 拼接http参数结束，开始http请求");

        BCoreHttp http = new BCoreHttp();
        // Nothing is parsed here: the raw reply string is handed to the caller's IOrderCallback.
        http.send(BCoreHttpMethod.POST, hosts, payParam, new BCoreHttpListener() {

            @Override
            public void onResult(String result) {
                listener.onResult(result);
            }
        });
    }

    public static void getOrderId(float poundage, String customerAccountId, String gameConfigId,
                                  String gameServerId, int payChannel, String customerId,
                                  String productId, String productName, String roleId,
                                  String serverTime, String extraInfo,
                                  final IOrderCallback callback){
        // Delegates with null language, region and currency, so none of those keys are sent.
        getOrderId(poundage, customerAccountId, gameConfigId, gameServerId, payChannel, customerId, productId, productName,
                roleId, serverTime, extraInfo, null, null, null, callback);
    }

    /**
     * 获取获取游戏中的getPurchases（）列表
     */
    public static String getOrderList(String gameId,String sdkId){
        BCoreLog.d("getOrderList");
        // Only the first HTTPS host is used, with a fixed path appended. With no hosts configured
        // the method returns null and sends nothing.
        String[] itemHosts = BCoreUrls.getInstance().getHttpsUrls();
        if (itemHosts!= null && itemHosts.length > 0) {
            StringBuffer hostSb = new StringBuffer();
            hostSb.append(itemHosts[0]);
            hostSb.append("/Api/Enquiry/getOrderList_C");
            HashMap<String, String> payParam = new HashMap<String, String>();
            GameParams gameParams = PlatformData.getInstance().getGameData();

            payParam.put("gameId",gameId);
            // The sdkId argument is sent under configId, while the sdkId field carries the login
            // SDK id from PlatformHandler.
            payParam.put("sdkId", PlatformHandler.getInstance().getLoginSdkId());
            payParam.put("configId",sdkId);
            // User, server and role ids come from the current game data in PlatformData.
            payParam.put("userId",gameParams.getAccountId());
            payParam.put("serverId",gameParams.getServerId());
            payParam.put("roleId",gameParams.getRoleId());
            // Time is sent as Unix seconds in a decimal string.
            payParam.put("time",((System.currentTimeMillis()/1000) + ""));

            BCoreHttp http = new BCoreHttp();

            // sendSync blocks until the reply arrives and returns it raw; PayHandler parses it for
            // status and data.
            return http.sendSync(BCoreHttpMethod.POST, hostSb.toString(), payParam);
        }else{
            return null;
        }
    }

    /**
     * 订单消耗请求
     */
    public static String consumeOrder(String gameId,String sdkId,String orderid){
        BCoreLog.d("consumeOrder");
        // Uses the same host choice and parameters as getOrderList, plus the orderId being
        // consumed.
        String[] itemHosts = BCoreUrls.getInstance().getHttpsUrls();
        if (itemHosts!= null && itemHosts.length > 0) {
            StringBuffer hostSb = new StringBuffer();
            hostSb.append(itemHosts[0]);
            hostSb.append("/Api/Enquiry/finishOrder_C");
            HashMap<String, String> payParam = new HashMap<String, String>();
            GameParams gameParams = PlatformData.getInstance().getGameData();

            payParam.put("gameId",gameId);
            payParam.put("sdkId", PlatformHandler.getInstance().getLoginSdkId());
            payParam.put("configId",sdkId);
            payParam.put("userId",gameParams.getAccountId());
            payParam.put("serverId",gameParams.getServerId());
            payParam.put("roleId",gameParams.getRoleId());
            payParam.put("orderId",orderid);
            payParam.put("time",((System.currentTimeMillis()/1000) + ""));

            BCoreHttp http = new BCoreHttp();

            // PayHandler receives this reply and only logs it.
            return http.sendSync(BCoreHttpMethod.POST, hostSb.toString(), payParam);
        }else{
            return null;
        }
    }

    /**
     * 支付结果回调接口
     */
    public  static void orderFinishCheck(String orderIdToken, String userIdToken){
        BCoreLog.d("orderFinishCheck");
        HashMap<String, String> finishParam = new HashMap<String, String>();
        finishParam.put("order_id", orderIdToken);
        finishParam.put("user_id", userIdToken);
        BCoreLog.d("Param=" + finishParam.toString());
        BCoreHttp http = new BCoreHttp();
        // This check uses a fixed URL instead of one from BCoreUrls; the setting platform.host stands
        // for its host. The response is handled by OrderFinishCheckListener.
        http.send(BCoreHttpMethod.GET, System.getProperty("platform.host", "https://pay-test.example") + "/Api/Pays/Finish", finishParam, new OrderFinishCheckListener());
    }

    /**
     * 用公钥加密txt并生成token
     * @param txt token
     */
    public static String generateToken(String txt){
        BCoreLog.d("generateToken");
        // Every chunk encrypted below uses this key, built from the Base64 text in
        // PlatformConst.PUBLIC_KEY.
        PublicKey publicKey = UesUtils.getPublicKeyFromBase64String(PlatformConst.PUBLIC_KEY);
        String publicEncryptKey;
        try{
            // 加密
            byte[] publicEncryptBytes;
            int txtLen = txt.getBytes().length;
            // The text is cut into chunks of at most 245 bytes, which is 2048/8 - 11 by the
            // formula beside it. For 600 bytes the loop encrypts at offsets 0, 245 and 490 with
            // lengths 245, 245 and 110, then stops once offSet reaches 735.
            int maxLength = 245; //maxLength = key.length/8 - 11
            int offSet = 0;
            byte[] cache;
            int i = 0;
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            // 对数据分段加密
            while(txtLen - offSet > 0){
                if(txtLen - offSet > maxLength){

                    cache = UesUtils.encryptRSAEx(txt.getBytes("UTF-8"), offSet,  maxLength, publicKey);
                }else{

                    cache=UesUtils.encryptRSAEx(txt.getBytes("UTF-8"), offSet,  txtLen-offSet, publicKey);
                }
                // 把字节节数据写出
                outSteam.write(cache, 0, cache.length);
                i++;
                // offSet is recomputed from the chunk count, so it moves forward by exactly
                // maxLength on each pass.
                offSet=i*maxLength;
            }
            publicEncryptBytes = outSteam.toByteArray();
            outSteam.close();
            // The encrypted chunks are joined first and then Base64-encoded as one block.
            publicEncryptKey = UesBase64.encode(publicEncryptBytes);

            BCoreLog.d("encryptedKey=" + publicEncryptKey);
        }catch(Exception e){
            BCoreLog.w(Log.getStackTraceString(e));
            // Any exception during encryption makes the method return an empty string instead of a
            // token.
            return "";
        }
        // The token has four '&'-joined fields: the encrypted text, osdk_conf_id, the channel id
        // and Unix seconds. The whole string is then Base64-encoded again.
        String token = publicEncryptKey + "&" + ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "") + "&" + AppUtils.getChannelId(PlatformModule.getInstance()
                .getActivity()) + "&" + (System.currentTimeMillis() / 1000);
        token = EncryptUtils.toBase64fromString(token);
        BCoreLog.d("token=" + token);
        return token;
    }

    /**
     * 获取用户协议的链接
     */
    public static void getUserAgreementUrl(final Activity activity) {
        BCoreLog.d("getUserAgreementUrl");
        long cTime  =  System.currentTimeMillis();
        //最后请求的存档时间和当前时间戳只差
        long timeStamp = PreferenceTools.getLong(activity, "date_timeStamp");

        // A stored -1 counts as no earlier fetch. Otherwise a fetch less than 86400000 ms (24
        // hours) ago skips the request; for example, a fetch stored 3 hours earlier makes the
        // method return at once.
        if (timeStamp != -1) {
            if (cTime - timeStamp < 86400000L) {
                BCoreLog.d("无需获取userAgreement ");
                return;
            }
        }

        String[] hosts = BCoreUrls.getInstance().getUserAgreementUrls();

        // With no agreement hosts configured nothing is sent, and the stored time stays as it was.
        if (hosts != null && hosts.length > 0) {
            HashMap<String, String> params = new HashMap<String, String>();

            BCoreHttp http = new BCoreHttp();
            http.send(BCoreHttpMethod.GET, hosts, params, new BCoreHttpListener() {

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");

                        // Only a status-1 reply stores the link and the fetch time, so a failed or
                        // malformed reply leaves the next call free to try again.
                        if (status == 1){

                            String link = jsonObject.getString("link");
                            long date_TimeStamp  =  System.currentTimeMillis();

                            PreferenceTools.putString(activity, "key_userAgreement", link);

                            PreferenceTools.putLong(activity, "date_timeStamp", date_TimeStamp);
                        }

                    } catch (JSONException e) {
                        // 数据格式错误
                    }
                }
            });
        }
    }

}
