/*
 * Older, deprecated entry points for plugin results: init, version-check and other-function
 * results build their own code/msg JSON for PlatformModule, while extra and logout results are
 * passed on to PlatformCallback. On init success no "init" callback is sent from here;
 * callCheckVersionResult sends "init" for any type except 100.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.util.Map;

@Deprecated
public class PlatformCallbackHandler {
    /**
     * Package-private; the shared instance comes from getInstance through the InstanceImpl holder.
     */
    PlatformCallbackHandler() {
    }

    public static final PlatformCallbackHandler getInstance() {
        return PlatformCallbackHandler.InstanceImpl.mInstance;
    }

    /**
     * The second argument is the label passed as report's second value, and result goes into the
     * string, e.g. statue -1 and result "timeout" give "ret=-1, msg=timeout".
     */
    private void setStatsParams(String event, String msg, int statue, String result) {
        String value = "ret=" + statue + ", msg=" + result;
        Map<String, String> params = PlatformData.getInstance().getStatsData();
        StatsInternal.getInstance().report(event, msg, value, params);
    }

    /*********************************************************************************************************************
     *
     * 模块回调
     *
     *********************************************************************************************************************/

    private void moduleCallback(String function, int code, String msg) {
        BCoreLog.v("moduleCallback: " + function + ", " + code + ", " + msg);

        JSONObject result = new JSONObject();
        result.put("code", Integer.valueOf(code));
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback(function, result.toJSONString());
    }

    /*
     * 平台SDK初始化结果返回
     */

    public boolean callPlatformInitResult(String msg, int code) {
        BCoreLog.d("callPlatformInitResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        String event, session;

        // Both branches report stats and a funnel event with stage "2", but only the failure
        // branch forwards "init" to the module.
        if (code == 1) {
            BCoreLog.d("init success");
            event = "InitCallBack";
            session = "初始化回调成功";
            setStatsParams(event, session, code, msg);
            StatsInternal.getInstance().reportMelleRelFunnel(event, "2", session, PlatformData.getInstance().getFunnelStatsData());
        } else {
            BCoreLog.d("init failed");
            event = "Error:InitCallBack";
            session = "初始化回调失败";
            setStatsParams(event, session, code, msg);
            StatsInternal.getInstance().reportMelleRelFunnel(event, "2", session, PlatformData.getInstance().getFunnelStatsData());
            this.moduleCallback("init", code, msg);
        }
        return true;
    }

    /*
     * 更新结果返回
     */
    public boolean callCheckVersionResult(String msg, int code, int type) {
        BCoreLog.d("callCheckVersionResult");
        BCoreLog.v("ret=" + code + ", type=" + type + ", result=" + msg);

        // Type 100 is only logged as a warning, so with that type the game gets no "init" callback
        // from this method.
        if (100 != type) {
            BCoreLog.d("checkVersion callback");
            this.moduleCallback("init", code, msg);
        } else {
            BCoreLog.w("checkVersion is new version, can not callback!");
        }
        return true;
    }

    public boolean callExtraResult(String extraMethod, int code, String msg) {
        BCoreLog.d("callExtraResult");
        return PlatformCallback.getInstance().extraResult(extraMethod, code, msg);
    }

    public boolean callExtraResult(String extraMethod, int code, String msg, Object data) {

        BCoreLog.d("callExtraResult");
        return PlatformCallback.getInstance().extraResult(extraMethod, code, msg, data);
    }

    public boolean callLogoutResult(String msg, int code) {
        BCoreLog.d("callLogoutResult");
        BCoreLog.v("ret=" + code + ", result=" + msg);

        // Passes type 110, so the relogin step that logoutResult runs for type 109 never starts
        // from this path.
        return PlatformCallback.getInstance().logoutResult(msg, code, 110);

    }

    /**
     * The function name and raw msg go under "data" as "otherFuncName" and "parameters", and on
     * code 1 the top-level msg becomes "other function success"; e.g. name "share", code 1, msg
     * "{}" gives data {"otherFuncName":"share","parameters":"{}"}.
     */
    public boolean callOtherFunctionResult(String otherFuncName, String msg, int code) {
        BCoreLog.d("callOtherFunctionResult");
        BCoreLog.v("ret=" + code + ", funcName=" + otherFuncName + ", result=" + msg);

        JSONObject data = new JSONObject();
        data.put("otherFuncName", otherFuncName);
        data.put("parameters", msg);

        JSONObject result = new JSONObject();
        result.put("code", Integer.valueOf(code));
        result.put("data", data);
        String success = "other function success";

        msg = 1 == code ? success : msg;
        result.put("msg", msg);

        PlatformModule.getInstance().moduleCallback("otherFunction", result.toJSONString());
        return true;
    }

    private static class InstanceImpl {
        private final static PlatformCallbackHandler mInstance = new PlatformCallbackHandler();

        private InstanceImpl() {
        }
    }
}
