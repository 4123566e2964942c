package com.elvano.su.platform.utils;

import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.callback.IVerifyCallback;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a channel plugin asks of the platform server: the login check, an order id and other
 * information. Login and order results go to the game through CallBackListenerManager.
 */
public class PluginTools extends BaseTools {

    /**
     * Checks the channel's login with the platform server. On success the game gets the login
     * data: the channel's data and the ticket of the verified user; otherwise a login failure.
     */
    public static void loginVerify(String uid, final JSONObject data) {
        PlatformHttp.loginVerify(uid, data.toString(), new IVerifyCallback() {
            @Override
            public void result(boolean success, String userId, String nick) {
                if (!success) {
                    CallBackListenerManager.getInstance().callLoginResult("login verify failed", -10104);
                    return;
                }
                try {
                    JSONObject ticket = new JSONObject().put("user_id", userId).put("osdk_user_id", userId).put("nick", nick);
                    JSONObject login = new JSONObject().put("data", data.toString())
                            .put("osdk_ticket", EncryptUtils.toBase64fromString(ticket.toString()));
                    CallBackListenerManager.getInstance().callLoginResult(login.toString(), 1);
                } catch (JSONException e) {
                    CallBackListenerManager.getInstance().callLoginResult("login verify failed", -10104);
                }
            }
        });
    }

    /**
     * Asks the platform server for an order id. The game hears the id ("payOrderId") before the
     * plugin starts its payment; a refusal ends the payment with -10202.
     */
    public static void getOrderId(String jarName, int amount, int channelId, final String productId, String productName,
                                  String extra, GameData gameData, final IOrderIdSuccessCallBack callBack) {
        String sdkId = SdkConfig.getInstance().getSdkIdByName(jarName);
        String deviceId = DeviceUtil.getDeviceId(PlatformModule.getInstance().getActivity());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        PlatformHttp.getOrderId(amount, gameData.getAccountId(), sdkId, gameData.getServerId(), channelId, deviceId,
                productId, productName, gameData.getRoleId(), time, extra, new IOrderCallback() {
                    @Override
                    public void onResult(String result) {
                        BCoreLog.d("getOrderId: " + result);
                        String msg = result;
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("status") == 1) {
                                String orderId = json.getJSONObject("data").getString("order_id");
                                CallBackListenerManager.getInstance().callGetOrderIdSuccessResult("", 1, orderId);
                                callBack.onSuccess(productId, orderId);
                                return;
                            }
                            msg = json.optString("msg", result);
                        } catch (JSONException | NullPointerException e) {
                            BCoreLog.w("getOrderId: unreadable answer");
                        }
                        CallBackListenerManager.getInstance().callPayResult("get order id failed: " + msg, -10202);
                    }
                });
    }

    /** Sends the request to the platform's other-information service and hands on its status and data. */
    public static void getOtherInfo(Map<String, String> params, final IOtherJsonCallBack callBack) {
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, MelleRelUrlManager.getInstance().getOtherUrls(), params,
                new BCoreHttp.BCoreHttpListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            callBack.onCallBack(json.getInt("status"), json.optString("data"));
                        } catch (JSONException | NullPointerException e) {
                            callBack.onCallBack(0, result);
                        }
                    }
                });
    }
}
