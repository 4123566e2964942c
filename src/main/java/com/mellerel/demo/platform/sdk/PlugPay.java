/*
 * Builds a dialog of two editable fields, the amount and the order id, both prefilled from
 * PayParams, under a title made from the product name. Cancel reports -10311 to the pay callback
 * at once. Confirm hands the dialog's fields, the environment flag and the callback to
 * PlugPayClickListener. LoginCallback reads the sandbox's answer and ends the payment through that
 * same callback.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellerel.demo.platform.sdk.utils.DialogUtil;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.module.config.ConfigHandler;

import org.json.JSONObject;

/**
 * The demo pay screen: the amount and the platform's order id, which confirm sends to the demo
 * sandbox (PlugPayClickListener) and cancel drops.
 */
class PlugPay {
    EditText mAmountView;
    EditText mOrderIdView;

    static void show(Activity activity, PayParams params, final IPlugPayCallBack callBack) {
        PlugPay pay = new PlugPay();
        pay.mAmountView = new EditText(activity);
        pay.mAmountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pay.mAmountView.setText(String.valueOf(params.amount));
        pay.mOrderIdView = new EditText(activity);
        pay.mOrderIdView.setText(params.platformOrderId);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(pay.mAmountView);
        body.addView(pay.mOrderIdView);
        // This is true when the config value sp_url_type is "0" or missing, because "0" is also
        // the default read.
        boolean isQa = "0".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "0"));
        DialogUtil.show(activity, "mubao pay " + params.productName, body,
                new PlugPayClickListener(pay, isQa, callBack, activity), new DialogUtil.onCancelListener() {
                    @Override
                    public void clickCancel() {
                        callBack.onFinish(-10311, "mubao pay cancel");
                    }
                });
    }

    /** The sandbox's answer to a payment: status 1 is paid (0), anything else failed. */
    static class LoginCallback implements BCoreHttp.BCoreHttpListener {
        private final PlugPayClickListener listener;

        LoginCallback(PlugPayClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(String result) {
            // Starts at 0, so an answer that isn't JSON or lacks an integer status ends as -10304,
            // with the raw answer kept as the message.
            int status = 0;
            String msg = result;
            try {
                JSONObject json = new JSONObject(result);
                status = json.getInt("status");
                msg = json.optString("msg", result);
            } catch (Exception e) {
                // unreadable: failed
            }
            listener.plugPayCallBack.onFinish(status == 1 ? 0 : -10304, msg);
        }
    }
}
