/*
 * Relays SDK results (init, version check, login, logout, order number, payment, exit, guest
 * upgrade, other functions) to the game. Each method forwards to one of two singletons and returns
 * that singleton's boolean unchanged. Init, version check, the two-argument logout and
 * other-function results go through PlatformCallbackHandler. Login, tagged logout, order number,
 * pay, exit and guest upgrade go through PlatformCallback. Ad and statistics init results are not
 * forwarded anywhere, and since the class keeps no state, calls can come in any order.
 */
package com.mellerel.framework;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformCallbackHandler;

public class CallBackListenerManager {
    private CallBackListenerManager() {

    }

    /**
     * The instance is built when InstanceImpl is first loaded, which the JVM does once and
     * thread-safely on the first call here.
     */
    public static CallBackListenerManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 初始化sdk结果
     *
     * @param errcode 错误码
     * @param errInfo 错误信息
     */
    public boolean callPlatformInitResult(String errInfo, int errcode) {
        return PlatformCallbackHandler.getInstance().callPlatformInitResult(errInfo, errcode);
    }

    /**
     * 渠道广告初始化失败结果
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     * @return false
     */
    public boolean callAdInitResult(String errInfo, int errcode) {
        // Always returns false; the error text and code are not passed anywhere.
        return false;
    }

    /**
     * 渠道数据统计初始化失败结果
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     * @return false
     */
    public boolean callStatisticsInitResult(String errInfo, int errcode) {
        // Like callAdInitResult, this always returns false and forwards nothing.
        return false;
    }

    /**
     * 检测更新结果给游戏
     *
     * @param errInfo 错误信息
     * @param flag    结果
     * @param errcode 错误码
     */
    public boolean callCheckVersionResult(String errInfo, int flag, int errcode) {
        return PlatformCallbackHandler.getInstance().callCheckVersionResult(errInfo, flag, errcode);
    }

    /**
     * 注销帐号给游戏
     *
     * @param resultData 结果
     * @param errcode    错误码
     * @param tag        标记
     */
    public boolean callLogoutResult(String resultData, int errcode, int tag) {
        // Unlike the two-argument overload, this one goes to PlatformCallback and carries the tag
        // along.
        return PlatformCallback.getInstance().logoutResult(resultData, errcode, tag);
    }

    /**
     * 注销帐号给游戏
     *
     * @param resultData 结果
     * @param errcode    错误码
     */
    public boolean callLogoutResult(String resultData, int errcode) {
        return PlatformCallbackHandler.getInstance().callLogoutResult(resultData, errcode);
    }

    /**
     * 登录结果给游戏
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     */
    public boolean callLoginResult(String errInfo, int errcode) {
        return PlatformCallback.getInstance().loginResult(errInfo, errcode);
    }

    /**
     * 获取订单号结果给游戏
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     * @param orderId 订单号
     */
    public boolean callGetOrderIdSuccessResult(String errInfo, int errcode, String orderId) {
        // Only orderId is forwarded; errInfo and errcode are dropped, so the receiver gets no
        // error details on this path.
        return PlatformCallback.getInstance().orderIdResult(orderId);
    }

    /**
     * 支付结果
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     */
    public boolean callPayResult(String errInfo, int errcode) {
        return PlatformCallback.getInstance().payResult(errInfo, errcode);
    }

    /**
     * 退出游戏
     *
     * @param errInfo 错误信息
     * @param errcode 错误码
     */
    public boolean callExitGameResult(String errInfo, int errcode) {
        return PlatformCallback.getInstance().exitResult(errInfo, errcode);
    }

    /**
     * 游客账号升级
     */
    public boolean callUpGradeGuestResult(String errInfo, int errcode) {
        return PlatformCallback.getInstance().upGradeGuestResult(errInfo, errcode);
    }

    /**
     * 其他功能(除以上接口以外的功能)
     *
     * @param func 方法名
     * @param data 数据
     * @param code 错误码
     */
    public boolean callOtherFunctionResult(String func, String data, int code) {
        // func names the operation, so this one entry point carries results for any function that
        // has no dedicated method.
        return PlatformCallbackHandler.getInstance().callOtherFunctionResult(func, data, code);
    }

    static class InstanceImpl {
        private static final CallBackListenerManager mInstance = new CallBackListenerManager();

        private InstanceImpl() {
        }
    }
}
