/*
 * Bridges the framework's own callback types to PlatformHttp network calls for token generation,
 * login verification and order number requests. Each request method wraps the caller's callback in
 * the matching PlatformHttp callback. When the request finishes, that wrapper passes the code and
 * payload straight through. A null callback is allowed, and the result is then dropped without
 * notice.
 */
package com.mellerel.framework.platform;

import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.callback.IVerifyCallback;

public class MelleRelComImpl {

    /**
     * 获取Sign
     *
     * @param data 数据
     * @return Sign
     */
    public static String generateToken(String data) {
        // Both token methods end in PlatformHttp.generateToken, so they give the same result for
        // the same data.
        return generateTokenEx(data);
    }

    public static String generateTokenEx(String data) {
        return PlatformHttp.generateToken(data);
    }

    /**
     * 登陆验证
     *
     * @param sid    渠道token
     * @param data   渠道用户数据
     * @param result 游戏回调
     */
    public static void loginVerify(String sid, String data, final IVerifyCallBack result) {
        // The inner data parameter shadows the outer one, so the callback receives the server
        // response, not the user data that was sent.
        PlatformHttp.loginVerify(sid, data, new IVerifyCallback() {
            @Override
            public void onFinish(int code, String data) {
                if (result != null) {
                    result.callBack(code, data);
                }
            }
        });
    }

    /**
     * 获取订单号
     *
     * @param payWay           支付方式
     * @param platformUserId   渠道用户id
     * @param serverCode       服务器ID
     * @param role             角色ID
     * @param productPrice     商品价格
     * @param productName      商品名称
     * @param productShortName 商品说明
     * @param productCode      商品代码
     * @param bIntegral        余额数量
     * @param gSignValue       游戏自定义加密
     * @param signCode         加密码
     * @param result           成功回调
     */

    public static void getOrderId(int payWay, String platformUserId, String serverCode, String role, int productPrice, String productName,
                                  String productShortName, String productCode, String bIntegral, String gSignValue, String signCode,
                                  final IGetOrderIdCallBack result) {
        // All order parameters go to PlatformHttp in the same order; the caller then receives the
        // code, orderId and msg together.
        PlatformHttp.getOrderId(payWay, platformUserId, serverCode, role, productPrice, productName,
                productShortName, productCode, bIntegral, gSignValue, signCode, new IOrderCallback() {
                    @Override
                    public void onFinish(int code, String orderId, String msg) {
                        if (result != null) {
                            result.callBack(code, orderId, msg);
                        }
                    }
                });
    }

}
