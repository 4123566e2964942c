/*
 * Polls the server for unfinished purchases and consumes orders on the background looper that
 * PayApi provides. ENTER and PAY messages drive a single polling loop. getNextTime picks its delay
 * from the shared count, type and resetTime fields, which launch resets. CONSUME messages carry
 * '|'-joined order ids, which are consumed one per second. An ENTER loop ends at the server's
 * first -999 answer, a PAY loop ignores that answer for its first two minutes, and exit removes
 * every queued message.
 */
package com.mellerel.bcore.platform.internal.api.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.DeviceUtil;

public class PayHandler extends Handler {
    public static final int WHAT_ENTER = 0x10;
    public static final int WHAT_PAY = 0x20;
    public static final int WHAT_CONSUME = 0x30;
    //私有常量
    private static final int MIX_TIME = 10;
    /**
     * Ten seconds is the shortest poll delay. MAX_TIME is the 120-second window after a PAY launch
     * during which that delay holds.
     */
    private static final int MAX_TIME = 120;
    //自增计数器
    private int count = 0;
    //最后执行的是ENTER或PAY
    private int type = 0;
    //最后请求PAY的时间
    private long resetTime;

    /**
     * Both ids are read once at construction from config, with "0" as the fallback, and are sent
     * with every list and consume request.
     */
    private String gameId;
    private String configId;

//    0x10:enter,0x20:pay,0x30:consume

    public PayHandler(Looper looper) {
        super(looper);
        gameId = ConfigHandler.getInstance().getConfigInfo("osdk_game_id", "0");
        configId = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "0");
    }

    /**
     * 重置次数、时间及最后请求的MSG
     *
     * @param type 0x10:enter,0x20:pay,0x30:consume
     */
    public void launch(int type, Object obj) {
        BCoreLog.d("launch");
        if (WHAT_CONSUME == type) {
            BCoreLog.v("obj-" + obj);
            // Consume requests queue behind any pending ones and leave the polling state alone.
            Message.obtain(this, type, obj).sendToTarget();
        } else {
            // Removing queued ENTER and PAY messages first keeps a single polling loop, and the
            // new loop starts again with count 0.
            removeMessages(WHAT_ENTER);
            removeMessages(WHAT_PAY);
            resetTime(type);

            sendEmptyMessage(type);
        }
    }

    /**
     * Synchronized with getNextTime because launch runs on the caller's thread while handleMessage
     * runs on the looper thread.
     */
    private synchronized void resetTime(int type) {
        BCoreLog.d("resetTime");
        count = 0;
        this.type = type;
        resetTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void handleMessage(Message msg) {
        BCoreLog.d("handleMessage");
        BCoreLog.v(msg.what + ", " + msg.obj);
        switch (msg.what) {
            case WHAT_CONSUME:
                Object o1 = msg.obj;
                if (o1 == null) {
                    BCoreLog.d("consume obj is empty");
                    return;
                }
                String order = o1.toString();
                BCoreLog.v("consume " + order);
                if (order.contains("|")) {
                    // Only the first id is consumed now, and the rest goes back in a new message
                    // after 1000 ms. So "A|B|C" consumes A, then B one second later, then C.
                    String[] s = order.split("\\|", 2);
                    reqOrdersConsume(s[0]);
                    sendMessageDelayed(Message.obtain(this, WHAT_CONSUME, s[1]), 1000);
                } else {
                    reqOrdersConsume(order);
                }
                break;
            case WHAT_PAY:
                int time1 = getNextTime();
                // getNextTime runs before the request and counts the attempt. Inside the 120 s
                // window it returns 10, so PAY keeps polling every 10 s even when the server
                // answers -999. After the window the delay grows, and the loop continues only
                // while reqGetPurchases returns true.
                if (reqGetPurchases() || time1 == MIX_TIME) {
                    BCoreLog.d("send pay msg");
                    sendEmptyMessageDelayed(WHAT_PAY, time1 * 1000);
                }
                break;
            case WHAT_ENTER:
                // ENTER stops at the first -999 answer; otherwise it reschedules itself with the
                // growing delay.
                if (!reqGetPurchases()) {
                    break;
                }
                BCoreLog.d("send enter msg");
                sendEmptyMessageDelayed(WHAT_ENTER, getNextTime() * 1000);
                break;

            default:
                BCoreLog.w("error, other what-" + msg.what);
                break;
        }
    }

    public void exit() {
        removeMessages(WHAT_ENTER);
        removeMessages(WHAT_PAY);
        removeMessages(WHAT_CONSUME);
    }

    private void finish() {
        removeMessages(WHAT_ENTER);
        removeMessages(WHAT_PAY);
    }

    /**
     * 获取延时：最后发PAY后两分钟内一直为MIX_TIME，否则按次数递增
     */
    private synchronized int getNextTime() {
        BCoreLog.d("getNextTime");
        int time;
        // Outside the PAY window, starting from count 0, the delays are 3^0+10=11, then 13, 19, 37
        // and 91 seconds, as count rises with each call.
        if (WHAT_PAY == type && System.currentTimeMillis() / 1000 - resetTime < MAX_TIME) {
            time = MIX_TIME;
        } else {
            time = (int) (Math.pow(3, count++) + MIX_TIME);
        }
        BCoreLog.v("time-" + time);
        return time;
    }

    /**
     * 请求未完成订单列表，状态为-999时返回false，否则返回true
     */
    private boolean reqGetPurchases() {
        BCoreLog.d("reqGetPurchases");
        boolean ret = true;
        if (!DeviceUtil.isNetworkConnected(PlatformModule.getInstance().getActivity())) {
            // No network, an empty reply or a parse failure each return true, so the polling loop
            // keeps going.
            return ret;
        }
        String result = PlatformHttp.getOrderList(gameId, configId);
        BCoreLog.v(result);
        if (TextUtils.isEmpty(result)) {
            return ret;
        }
        try {
            JSONObject jsonObject = JsonUtils.parseObject(result);
            int status = jsonObject.getIntValue("status");
            if (-999 == status) {
                return false;
            } else if (1 == status) {
                // Status 1 hands the data array text to PayApi.backOrders, which reports only
                // orders it has not seen before.
                PayApi.get().backOrders(jsonObject.getString("data"));
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 订单发货
     */
    private boolean reqOrdersConsume(String order) {
        BCoreLog.d("reqOrdersConsume " + order);
        boolean ret = true;
        if (!DeviceUtil.isNetworkConnected(PlatformModule.getInstance().getActivity())) {
            // The order was already handed to the game, so it is consumed again once there is a network.
            sendMessageDelayed(Message.obtain(this, WHAT_CONSUME, order), MIX_TIME * 1000);
            return ret;
        }
        if (TextUtils.isEmpty(order)) {
            // True whenever a request was attempted or put off for lack of network. The consume
            // response itself is only logged.
            return false;
        }
        // This blocking call runs on the handler thread, and its reply is only logged.
        String result = PlatformHttp.consumeOrder(gameId, configId, order);
        BCoreLog.v(result);
        return true;
    }

}
