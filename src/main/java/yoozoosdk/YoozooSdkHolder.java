package yoozoosdk;

import com.mellerel.openapi.OnMelleRelListener;
import com.sellerex.titan.yoozoo.PurchaseManagerYoozoo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the game's listener for the platform SDK's results, which MelleRel.init gets through
 * GameResultHandler.getMelleRelListener. It hands the pay results to PurchaseManagerYoozoo: the
 * order id that a pay call got ("payOrderId"), then whether that order was paid ("pay", code 1).
 */
public class YoozooSdkHolder {
    public static final YoozooSdkHolder instance = new YoozooSdkHolder();

    public String orderId = "";

    public OnMelleRelListener sdkListener = (moduleName, funcName, result) -> {
        JSONObject json;
        try {
            // The SDK puts a marker before the JSON.
            json = new JSONObject(result.substring(result.indexOf('{')));
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            return;
        }
        if ("payOrderId".equals(funcName)) {
            orderId = json.optString("data");
            PurchaseManagerYoozoo.handlePayOrderIdResult(orderId);
        } else if ("pay".equals(funcName)) {
            PurchaseManagerYoozoo.handlePaymentResult(json.optInt("code") == 1, orderId);
        }
    };
}
