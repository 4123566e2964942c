/*
 * Exposes the SDK's server address lists (login verification, order number, order verification,
 * other) and the currently active order-verification and other address. Each value is read from
 * the BCoreUrls singleton on every call, so nothing is cached here.
 */
package com.mellerel.framework;

import com.elvano.bcore.base.BCoreUrls;

/**
 * 地址管理
 */
public class MelleRelUrlManager {

    /**
     * The holder class already makes creation thread-safe, so synchronized only serialises
     * callers.
     */
    public synchronized static MelleRelUrlManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 获取登录验证URL列表
     *
     * @return 地址列表
     */
    public String[] getLoginVerifyUrls() {
        return BCoreUrls.getInstance().getLoginVerifyUrls();
    }

    /**
     * 获取其它URL列表
     */
    public String[] getOtherUrls() {
        return BCoreUrls.getInstance().getOtherUrls();
    }

    /**
     * 获取订单号URL列表
     */
    public String[] getOrderIDUrls() {
        return BCoreUrls.getInstance().getOrderIDUrls();
    }

    /**
     * 获取订单验证URL列表
     */
    public String[] getOrderUrls() {
        return BCoreUrls.getInstance().getOrderUrls();
    }

    /**
     * 获取当前生效的其它URL
     */
    public String getOtherUrl() {
        return BCoreUrls.getInstance().getOtherUrl();
    }

    /**
     * 获取当前生效的订单验证URL
     *
     * @return 支付地址
     */
    public String getOrderUrl() {
        // getOrderUrls returns the whole list, while this returns only the one address currently
        // in effect.
        return BCoreUrls.getInstance().getOrderUrl();
    }

    static class InstanceImpl {
        private static final MelleRelUrlManager mInstance = new MelleRelUrlManager();

        private InstanceImpl() {
        }
    }
}
