/*
 * Runs the order-consume pay mode as a lazily created singleton. init turns the mode on only when
 * config pay_mode is "2", then starts a background HandlerThread with a PayHandler on its looper.
 * enterGame, pay and consume forward to that handler, and do nothing while the mode is off or
 * before init has made the handler. exit clears pending work and stops the thread. backOrders
 * receives pending orders found by PayHandler and reports each new one to the game once.
 */
package com.mellerel.bcore.platform.internal.api.pay;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.mellerel.bcore.platform.PlatformCallback;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;

import java.util.ArrayList;
import java.util.List;

public class PayApi {
    private static final String ORDER_CONSUME = "2";
    /**
     * Stays false unless init saw pay_mode "2"; enterGame, pay and consume check it before
     * anything else.
     */
    private boolean isConsume = false;
    private PayHandler mHandler;
    private HandlerThread mThread;
    /**
     * Holds the orders backOrders has already reported, so repeats across calls are skipped.
     */
    private List<Object> orders = new ArrayList<Object>();

    public void init() {
        BCoreLog.d("----------");
        BCoreLog.d("init");

        if (ORDER_CONSUME.equals(ConfigHandler.getInstance().getConfigInfo("pay_mode", "1"))) {
            isConsume = true;
        }
        BCoreLog.v("pay_mode-" + isConsume);
        if (!isConsume) {
            return;
        }
        // The handler and thread are created once, so repeated init calls reuse them.
        if (mHandler == null) {
            HandlerThread t = new HandlerThread("OrderConsumeModeHandler");
            t.start();
            mThread = t;
            mHandler = new PayHandler(t.getLooper());
        }
    }

    public void exit() {
        if (mHandler != null) {
            mHandler.exit();
            mHandler = null;
        }
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
    }

    public void enterGame() {
        BCoreLog.d("----------");
        BCoreLog.d("enterGame");
        if (!isConsume) {
            return;
        }
        if (mHandler != null) {
            mHandler.launch(PayHandler.WHAT_ENTER, null);
        }
    }

    public void pay() {
        BCoreLog.d("----------");
        BCoreLog.d("pay");
        if (!isConsume) {
            return;
        }

        if (mHandler != null) {
            mHandler.launch(PayHandler.WHAT_PAY, null);
        }
    }

    public void consume(String order) {
        BCoreLog.d("----------");
        BCoreLog.d("consume");
        if (!isConsume) {
            return;
        }
        if (TextUtils.isEmpty(order)) {
            return;
        }
        if (mHandler != null) {
            mHandler.launch(PayHandler.WHAT_CONSUME, order);
        }
    }

    public void backOrders(String data) {
        BCoreLog.d("backOrders");
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONArray array = JsonUtils.parseArray(data);

        if (array != null && array.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Object o : array) {
                // Orders are compared with equals on the parsed array elements.
                if (!orders.contains(o)) {
                    orders.add(o);
                    sb.append("|").append(o);
                } else {
                    BCoreLog.v("order exist：" + o);
                }
            }
            // New orders are joined with '|' and the leading separator is removed: new orders A
            // and B give "|A|B" and then "A|B". PayHandler's consume case splits on the same
            // separator.
            String noConsume = sb.toString().replaceFirst("\\|", "");
            // If every order was already known, nothing is reported.
            if (!TextUtils.isEmpty(noConsume)) {
                PlatformCallback.getInstance().extraResult(
                        "purchases",
                        1,
                        "success",
                        noConsume);
            }
        }
    }

    public static PayApi get() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the instance is built the first time get loads this class.
     */
    private static class InstanceImpl {
        private static final PayApi mInstance = new PayApi();
    }
}
