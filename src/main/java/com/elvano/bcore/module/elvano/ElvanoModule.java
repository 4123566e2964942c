package com.elvano.bcore.module.elvano;

import android.app.Application;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Elvano
 */
public class ElvanoModule extends BCoreModule {

    /**
     * Holder class: the instance is built on first getInstance call, and JVM class initialisation
     * makes that thread-safe.
     */
    static class InstanceImpl {

        private static final ElvanoModule mInstance = new ElvanoModule();

        private InstanceImpl() {
        }
    }

    public static final ElvanoModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private ElvanoModule() {
    }

    /**
     * 首次(一般在App初始化)
     *
     * @param application Application
     * @param context     Context
     * @param jsonConfig  JSON 配置
     */
    @Override
    public void attachBaseContext(Application application, Context context, String jsonConfig) {
        BCoreLog.d("attachBaseContext");

        // 初始化
        boolean rt = ElvanoHandler.getInstance().init(jsonConfig);
        // False means the config was null or empty; the module is then forbidden under its name
        // "elvano".
        if (!rt) {
            BCoreLog.w("elvano moudle init failed");
            // 如果失败, 屏蔽此模块
            BCoreModuleManager.getInstance().setModuleForbid(getModuleName());
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // funcName and params are handed to the shared ElvanoHandler together with the module name.
        return ClassUtils.invoke(ElvanoHandler.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "elvano";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
