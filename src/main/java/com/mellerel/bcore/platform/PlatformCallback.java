/*
 * Turns the results that platform plugins report for init, login, logout, pay, exit, extra calls
 * and order checks into JSON text holding "code", "msg" and sometimes "data", and hands it to
 * PlatformModule.moduleCallback under a function name such as "login". Init, login and pay results
 * are also sent to StatsInternal, and login and logout update the shared PlatformData and the
 * float window through PlatformHandler. For init, login, pay and logout a code of 1 is the success
 * case and any other value takes the failure branch. One instance is shared through getInstance.
 */
package com.mellerel.bcore.platform;

import android.text.TextUtils;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.api.pay.PayApi;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.view.ButtonDialog;

import java.util.Map;

import org.json.JSONException;

public class PlatformCallback {
    /** Statuses that the plugins report with. */
    public static final int statusSuccess = 1;
    public static final int statusFailed = -1;
    /**
     * No method shown here tests for 2, so a plugin reporting it takes the same branches as any
     * other code that is not 1.
     */
    public static final int statusSuccessButOpenLoginPages = 2;

    /**
     * Package-private, so code outside this package reaches the shared instance only through
     * getInstance.
     */
    PlatformCallback() {
    }

    /**
     * The holder class InstanceImpl is initialised on the first call, and JVM class initialisation
     * creates mInstance exactly once even when threads race.
     */
    public static final PlatformCallback getInstance() {
        return PlatformCallback.InstanceImpl.mInstance;
    }

    /**
     * Folds the status into the message, so statue 1 and msg "ok" give "ret=1, msg=ok", and
     * reports that string with the current PlatformData stats map.
     */
    private void setStatsParams(String event, String session, int statue, String msg) {

        msg = "ret=" + statue + ", msg=" + msg;
        Map<String, String> params = PlatformData.getInstance().getStatsData();
        StatsInternal.getInstance().report(event, session, msg, params);
    }

    /*********************************************************************************************************************
     *
     * 模块回调
     *
     *********************************************************************************************************************/
    private String convert(int code, String msg, Object obj) {
        // Returns null when org.json rejects a value, which extraResult treats as a cue to send
        // code and msg alone.
        String json = null;
        // fastjson objects and arrays are put as values so they nest as JSON in the output instead
        // of becoming one quoted string.
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", Integer.valueOf(code));
            jsonObject.put("msg", msg);
            if (obj != null) {
                jsonObject.put("data", obj);
            }
            json = jsonObject.toJSONString();
        } else {
            // Any other value goes through org.json, whose put throws JSONException on values such
            // as non-finite doubles; json then stays null.
            org.json.JSONObject jsonOrg = new org.json.JSONObject();
            try {
                jsonOrg.put("code", code);
                jsonOrg.put("msg", msg);
                if (obj != null) {
                    jsonOrg.put("data", obj);
                }
                json = jsonOrg.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Builds only code and msg, with no data field, and logs the call verbosely before forwarding
     * it.
     */
    final void moduleCallback(String function, int code, String msg) {
        BCoreLog.v("moduleCallback: " + function + ", " + code + ", " + msg);

        JSONObject result = new JSONObject();
        result.put("code", Integer.valueOf(code));
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback(function, result.toJSONString());
    }

    /*
     * 额外功能扩展的返回结果
     */
    public boolean extraResult(String extraMethod, int code, String msg) {
        BCoreLog.d("extraResult");
        BCoreLog.v("ret=" + code + ", funcName=" + extraMethod + ", msg=" + msg);

        JSONObject result = new JSONObject();
        result.put("code", Integer.valueOf(code));
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback(extraMethod, result.toJSONString());
        return true;
    }

    /**
     * A null obj falls back to the three-argument form, and so does a null or empty conversion
     * result, in which case obj is dropped and only code and msg reach the module.
     */
    public boolean extraResult(String extraMethod, int code, String msg, Object obj) {
        BCoreLog.d("extraResult");
        BCoreLog.v("ret=" + code + ", funcName=" + extraMethod + ", msg=" + msg + ", data=" + obj);
        if (obj == null) {
            return this.extraResult(extraMethod, code, msg);
        }

        String result = this.convert(code, msg, obj);
        if (TextUtils.isEmpty(result)) {
            this.extraResult(extraMethod, code, msg);
        } else {
            PlatformModule.getInstance().moduleCallback(extraMethod, result);
        }
        return true;
    }

    /**
     * The stats event and the funnel event with stage "2" are both sent before the module
     * callback, so they are recorded before the game sees the result.
     */
    public boolean initResult(String msg, int code) {
        BCoreLog.d("initResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        String event, session;

        if (code == 1) {
            BCoreLog.d("init success");
            event = "InitCallBack";
            session = "初始化回调成功";
        } else {
            BCoreLog.d("init failed");
            event = "Error:InitCallBack";
            session = "初始化回调失败";
        }
        setStatsParams(event, session, code, msg);
        StatsInternal.getInstance().reportMelleRelFunnel(event, "2", session, PlatformData.getInstance().getFunnelStatsData());

        this.moduleCallback("init", code, msg);

        return true;
    }

    /**
     * When BCoreUrls reports foreign, 103 becomes success 1, 104 becomes -141 and other codes pass
     * through. Otherwise 105 asks the player to confirm, 103 exits at once and reports 1, and any
     * other code reports -141 with the original code prefixed to msg, e.g. code 7 and "busy" give
     * "7, busy".
     */
    public boolean exitResult(String msg, int code) {
        BCoreLog.d("exitResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        if (BCoreUrls.getInstance().isForeign()) {
            if (103 == code) {
                this.moduleCallback("exit", 1, msg);
            } else if (104 == code) {
                this.moduleCallback("exit", -141, msg);
            } else {
                this.moduleCallback("exit", code, msg);
            }
        } else {
            if (105 == code) {
                // For 105 the exit callback comes only from the cancel button; confirming calls
                // exitGame and sends no module callback from here.
                ButtonDialog.show(PlatformModule.getInstance().getActivity(), "退出", "确定要退出游戏吗？",
                        new ButtonDialog.onDefineListener() {
                            @Override
                            public void onClick() {
                                PlatformHandler.getInstance().exitGame();
                            }
                        }, new ButtonDialog.onCancelListener() {
                            @Override
                            public void onClick() {
                                PlatformCallback.getInstance().moduleCallback("exit", 1, "取消此次退出");
                            }
                        });
            } else if (103 == code) {
                PlatformHandler.getInstance().exitGame();
                this.moduleCallback("exit", 1, msg);
            } else {
                this.moduleCallback("exit", -141, code + ", " + msg);
            }
        }
        return true;
    }

    /**
     * On success msg is the login payload: it is stored in PlatformData before getStatsData and
     * getFunnelStatsData are read, then parsed into "data" while msg becomes "login success". A
     * failure sends the raw msg with no data.
     */
    public boolean loginResult(String msg, int code) {
        BCoreLog.d("loginResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        if (1 == code) {
            PlatformData.getInstance().updateLoginData(msg);
            setStatsParams("LoginCallBack", "登录回调成功", code, "login success");
            StatsInternal.getInstance().reportMelleRelFunnel("LoginCallBack", "1", "登录回调成功", PlatformData.getInstance().getFunnelStatsData());

            // 登陆成功, 浮点显示, 若SDK没实现, 则忽略
            if (PlatformHandler.getInstance().hasFloatWindow(null)) {
                PlatformHandler.getInstance().openFloatWindow(null);
            }

        } else {
            StatsInternal.getInstance().reportMelleRelFunnel("Error:LoginCallBack", "1", "登录回调失败", PlatformData.getInstance().getFunnelStatsData());
            setStatsParams("Error:LoginCallBack", "登录回调失败", code, msg);
        }

        JSONObject result = new JSONObject();
        result.put("code", Integer.valueOf(code));
        if (1 == code) {
            // Whatever JsonUtils.parseObject returns goes under "data" unchanged.
            Object obj = JsonUtils.parseObject(msg);
            result.put("data", obj);
            msg = "login success";
        }
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback("login", result.toJSONString());
        return true;
    }

    /**
     * Unlike init and login, pay sends no funnel event, only the stats event and the "pay"
     * callback.
     */
    public boolean payResult(String msg, int code) {

        BCoreLog.d("payResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        String event, session;
        if (1 == code) {
            event = "PayCallBack";
            session = "支付回调成功";
        } else {
            event = "Error:PayCallBack";
            session = "支付回调失败";
        }
        setStatsParams(event, session, code, msg);
        this.moduleCallback("pay", code, msg);
        return true;
    }

    /**
     * The timer report stops for every logout. A successful one clears PlatformData and closes the
     * float window before the "logout" callback; then, when not foreign, type 109 with code 1
     * starts a new login after the game has received the logout result.
     */
    public boolean logoutResult(String msg, int code, int type) {

        BCoreLog.d("logoutResult");
        BCoreLog.v("ret=" + code + ", type" + type + ", result=" + msg);

        StatsInternal.getInstance().stopTimerReport();

        if (1 == code) {
            PlatformData.getInstance().clear();
            // 登出后清理数据, 浮点隐藏, 若SDK没实现, 则忽略
            if (PlatformHandler.getInstance().hasFloatWindow(null)) {
                PlatformHandler.getInstance().closeFloatWindow(null);
            }
        }
        this.moduleCallback("logout", code, msg);

        if (!BCoreUrls.getInstance().isForeign()) {
            // 执行切换 则于上面login追加参数表明是否登出后调起
            if (109 == type) {
                if (1 == code) {
                    PlatformHandler.getInstance().login(null);
                }
            }
        }
        return true;
    }


    public boolean upGradeGuestResult(String msg, int code) {
        BCoreLog.d("upGradeGuestResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        this.moduleCallback("guestUpgrade", code, msg);
        return true;
    }

    /**
     * The parameter holds the order id despite its name; it is sent as "data" with code 1, and
     * PayApi pay starts only after the "payOrderId" callback has gone out.
     */
    public boolean orderIdResult(String code) {

        BCoreLog.d("orderIdResult");
        BCoreLog.v("orderId=" + code);

        JSONObject result = new JSONObject();

        result.put("code", Integer.valueOf(1));
        result.put("msg", "get orderId success");
        result.put("data", code);

        PlatformModule.getInstance().moduleCallback("payOrderId", result.toJSONString());
        PayApi.get().pay();
        return true;
    }

    public boolean orderFinishCheckResult(String msg, int code) {

        BCoreLog.d("orderCheckResult");
        BCoreLog.v("orderCheckResult ret=" + code);

        JSONObject result = new JSONObject();

        result.put("code", Integer.valueOf(code));
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback("orderFinishCheck", result.toJSONString());
        return true;
    }

    /**
     * data is put as a String, so the module receives it as quoted JSON text rather than a nested
     * object.
     */
    public boolean orderListCheckResult(String msg, int code, String data) {
        BCoreLog.d("orderListCheckResult");
        BCoreLog.v("orderListCheckResult ret=" + code);

        JSONObject result = new JSONObject();

        result.put("code", Integer.valueOf(code));
        result.put("msg", msg);
        result.put("data", data);

        PlatformModule.getInstance().moduleCallback("orderListCheck", result.toJSONString());
        return true;
    }

    private static class InstanceImpl {
        private final static PlatformCallback mInstance = new PlatformCallback();

        private InstanceImpl() {
        }
    }
}
