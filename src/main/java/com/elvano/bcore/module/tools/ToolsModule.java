/*
 * Registers the tools module with the module base class and forwards each named call by reflection
 * to the shared ToolsHandler once the module is initialised; before that, calls are logged and
 * return null.
 */
package com.elvano.bcore.module.tools;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class ToolsModule extends BCoreModule {


    private static final class InstanceImpl {

        private static final ToolsModule mInstance = new ToolsModule();

    }

    public static final ToolsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    ToolsModule() {
    }

    @Override
    public String getModuleName() {
        /** 工具 **/
        return "tools";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.14";
    }

    @Override
    public Object callFunction(String func, Map<String, Object> args) {
        BCoreLog.d("callFunction");
        if (isInit()) {
            // ClassUtils.invoke needs a public ToolsHandler method of this name that takes one
            // Map; failures are reported to the module listener under "tools".
            return ClassUtils.invoke(ToolsHandler.getInstance(), getModuleName(), func, args);
        }
        BCoreLog.w("tool module uninit, please init");
        return null;
    }
}
