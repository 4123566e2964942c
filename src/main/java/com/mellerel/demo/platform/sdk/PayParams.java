/*
 * The details of one demo payment, filled through the setters before PlugPay.show reads the
 * amount, the platform order id and the product name from them.
 */
package com.mellerel.demo.platform.sdk;

/**
 * What the demo pay screen is asked to charge.
 */
class PayParams {
    /**
     * PlugPay shows the amount with String.valueOf, so an amount of 6 appears in its field as
     * "6.0".
     */
    float amount;
    String platformOrderId;
    String productId;
    String productName;
    String productDesc;
    String roleId;
    String serverId;
    String extra;

    void setAmount(float amount) {
        this.amount = amount;
    }

    void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    void setProductId(String productId) {
        this.productId = productId;
    }

    void setProductName(String productName) {
        this.productName = productName;
    }

    void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    void setServerId(String serverId) {
        this.serverId = serverId;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }
}
