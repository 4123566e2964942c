package com.mellerel.demo.platform.sdk;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the platform server's order answer for the demo plugin: the order goes on to onFinished,
 * a refusal or an unreadable answer ends the payment as failed.
 */
abstract class PluginImpl4SdkPayCallBack implements IOrderCallback {

    public abstract void onFinished(float amount, String tpId, String channelId, String order);

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 1) {
                JSONObject data = json.getJSONObject("data");
                onFinished((float) data.getDouble("amount"), data.optString("payment_sdk_id"), data.optString("channel_id"),
                        data.getString("order_id"));
                return;
            }
        } catch (JSONException | NullPointerException e) {
            // an unreadable answer fails the payment below
        }
        PlatformCallback.getInstance().payResult("mubao get order id failed", -10304);
    }
}
