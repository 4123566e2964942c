/*
 * Handles the pay dialog's confirm button. It takes the amount and order id from PlugPay's fields,
 * adds the username and password that PluginLogin2 keeps from its last login and the QA flag, and
 * POSTs them to the /sdk/api/pay path. The host comes from the "platform.host" system property or
 * a built-in sandbox default, and PlugPay.LoginCallback receives the reply.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;

import com.mellerel.demo.platform.sdk.utils.DialogUtil;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;

class PlugPayClickListener implements DialogUtil.onDefineListener {
    Activity activity;
    PlugPay plugPay;
    IPlugPayCallBack plugPayCallBack;
    Boolean isQa;

    PlugPayClickListener(PlugPay plugPay, Boolean isQa, IPlugPayCallBack plugPayCallBack, Activity activity) {
        this.plugPay = plugPay;
        this.isQa = isQa;
        this.plugPayCallBack = plugPayCallBack;
        this.activity = activity;
    }

    @Override
    public void clickConfirm() {
        // Float.parseFloat throws NumberFormatException on empty or non-numeric text, and that is
        // not caught here. Example: the text "12" is sent as money "12.0", because the float is
        // formatted with a decimal.
        float amount = Float.parseFloat(plugPay.mAmountView.getText().toString());
        String orderId = plugPay.mOrderIdView.getText().toString();
        HashMap<String, String> loginParam = new HashMap<>();
        loginParam.put("username", PluginLogin2.sUserName);
        loginParam.put("password", PluginLogin2.sPassword);
        loginParam.put("is_qa", isQa ? "1" : "0");
        loginParam.put("order_id", orderId);
        loginParam.put("money", amount + "");
        // the password is masked in the logged copy of the parameters
        HashMap<String, String> logParam = new HashMap<>(loginParam);
        logParam.put("password", "***");
        BCoreLog.d("loginParam=" + logParam.toString());
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, System.getProperty("platform.host", "http://sandbox.paydemo.example") + "/sdk/api/pay", loginParam, new PlugPay.LoginCallback(this));

    }
}
