/*
 * Stats module singleton registered under the name "stats": it initializes AnalysisSDK once, from
 * appOnCreate or lazily from callFunction, and routes api calls to StatsExternal through
 * ClassUtils.invoke. When BCoreUrls reports a foreign setup and both game id and op id are
 * configured, init also requests tasks through TaskRunner and only logs the result.
 */
package com.elvano.bcore.module.stat;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.ClassUtils;

import task.TaskRunner;

import callback.ResultCallback;

import java.util.Map;

public class StatsModule extends BCoreModule {

    /**
     * Set only after init ran with a non-null context, so an attempt with a null context lets
     * later calls try again.
     */
    private boolean isInit = false;

    StatsModule() {
    }

    private static class InstanceImpl {
        private static StatsModule mInstance = new StatsModule();
    }

    public static StatsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public String getModuleName() {
        return "stats";
    }

    @Override
    public String getModuleVersion() {
        return "1.2.1";
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("applicationOnCreate");
        initStats(context);
    }

    @Override
    public Object callFunction(String api, Map<String, Object> args) {
        // Makes sure the SDK is initialized before any api runs; with a null mActivity, init is
        // skipped and attempted again on the next call.
        initStats(mActivity);
        return ClassUtils.invoke(StatsExternal.getInstance(), "stats", api, args);
    }

    public void initStats(Context context) {
        if (isInit)
            return;
        if (context != null) {
            BCoreLog.d("init stats module start");
            AnalysisSDK.getInstance().init(context, BCoreUrls.getInstance().isForeign());
            BCoreLog.d("init stats module end");

            if (BCoreUrls.getInstance().isForeign()) {
                String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
                String opid = ConfigHandler.getInstance().getOpId();
                if (!(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(opid))) {
                    TaskRunner.INSTANCE.getTask(context, gameId, opid, true, new ResultCallback<String>() {

                        @Override
                        public void onResult(String o, int s) {
                            BCoreLog.d("get task ："+s);
                        }
                    });
                }
            }
            isInit = true;
        } else {
            BCoreLog.w("init stats module failed, context is null");
        }
    }

    //设置是否http上报
    public void setHttpReport(Boolean isHttp){
        // The yz_game_id config value, empty when unset, is passed along with the flag.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        AnalysisSDK.getInstance().setHttpReport(isHttp,gameId);
    }
}
