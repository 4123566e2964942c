package com.elvano.su.platform.utils;

/**
 * The answers that PluginTools hands a channel plugin.
 */
public class BaseTools {

    /** The platform's order id for a product, after which the plugin starts its own payment. */
    public interface IOrderIdSuccessCallBack {
        void onSuccess(String productId, String orderId);
    }

    /** The platform server's status and data for an other-information request. */
    public interface IOtherJsonCallBack {
        void onCallBack(int state, String result);
    }
}
