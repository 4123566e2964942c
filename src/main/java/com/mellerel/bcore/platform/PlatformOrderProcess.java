package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * The order checks that the game asks for through otherFunction.
 */
final class PlatformOrderProcess {

    /**
     * Asks the server whether the order in otherFuncParams is finished for the logged-in user; the
     * order and user ids go as tokens. The answer comes back as "orderFinishCheck".
     */
    static void consumeOrder(Map<String, Object> params) {
        String orderId = StringUtil.toString(params.get("otherFuncParams"));
        String userId = PlatformData.getInstance().getGameData().getAccountId();
        PlatformHttp.orderFinishCheck(PlatformHttp.generateToken(orderId), PlatformHttp.generateToken(String.valueOf(userId)));
    }

    /**
     * Fetches the user's unfinished orders off the UI thread and hands them to the game as
     * "orderListCheck".
     */
    static void callFailedOrder(Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = PlatformHttp.getOrderList(ConfigHandler.getInstance().getConfigInfo("osdk_game_id", "0"),
                        ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "0"));
                try {
                    JSONObject json = new JSONObject(result);
                    PlatformCallback.getInstance().orderListCheckResult(json.optString("msg"), json.getInt("status"), json.optString("data"));
                } catch (Exception e) {
                    PlatformCallback.getInstance().orderListCheckResult("order list request failed", 0, "");
                }
            }
        }, "orderListCheck").start();
    }
}
