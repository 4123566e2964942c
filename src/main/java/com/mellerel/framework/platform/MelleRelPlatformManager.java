/*
 * Gives games access to per-product payment pre-function switches and to the current Activity,
 * delegating to the PlatformHandler and PlatformModule singletons.
 */
package com.mellerel.framework.platform;

import android.app.Activity;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;
import com.elvano.android.framework.JsonUtils;

import org.json.JSONObject;

public class MelleRelPlatformManager {
    private MelleRelPlatformManager() {

    }

    public static MelleRelPlatformManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 设置支付前置功能列表
     *
     * @param productId 商品号
     * @param jsonObj   json
     */
    public void setPayFuncList(String productId, JSONObject jsonObj) {
        // The org.json object is turned into text and reparsed by JsonUtils to get the type
        // PlatformHandler takes. A null object is passed on as null instead of throwing.
        PlatformHandler.getInstance().setPayFuncList(productId, JsonUtils.parseObject(jsonObj == null ? null : jsonObj.toString()));
    }

    /**
     * 根据商品号和功能名称，获取对应的布尔值  0为false 1为true
     *
     * @param productId 商品号
     * @param funcName  功能名
     * @return 返回0/1, 0为false, 1为true
     */
    public int getKeyFromPayFuncList(String productId, String funcName) {
        // Maps true to 1 and false to 0.
        return PlatformHandler.getInstance().getPayFunc(productId, funcName) ? 1 : 0;
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Activity getActivity() {
        // Read on every call, so the result follows whichever Activity PlatformModule holds at
        // that moment.
        return PlatformModule.getInstance().getActivity();
    }

    static class InstanceImpl {
        private static final MelleRelPlatformManager mInstance = new MelleRelPlatformManager();

        private InstanceImpl() {
        }
    }
}
