/*
 * Parses the JSON reply of the payment-finish check and passes its "json" string and integer
 * "status" to PlatformCallback.orderFinishCheckResult. Any failure, such as unparsable text or a
 * missing field, instead reports a fixed parse-failure message with status 0.
 */
package com.mellerel.bcore.platform.internal;

import com.mellerel.bcore.platform.PlatformCallback;
import com.elvano.bcore.base.BCoreHttp.BCoreHttpListener;
import com.elvano.bcore.base.BCoreLog;

import org.json.JSONObject;

// 支付结果回调
class OrderFinishCheckListener implements BCoreHttpListener {

    @Override
    public void onResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            BCoreLog.d("getOrderId: 开始解析static msg orderid");
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("json");
            PlatformCallback.getInstance().orderFinishCheckResult(msg,status);
        } catch (Throwable e) {
            // 数据格式错误
            PlatformCallback.getInstance().orderFinishCheckResult("JSON数据解析失败", 0);
        }
    }

}
