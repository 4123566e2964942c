/*
 * Passes the function name and parameters to the resolved module unchanged; a null result can mean
 * the module was not found or that its callFunction returned null.
 */
package com.elvano.bcore.repair;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * 按类名调用模块功能：类名须是带 getInstance() 的 BCoreModule，调用走它的 callFunction。
 * 类不存在或加载失败时返回 null。
 */
public class RepairOut {

    public static Object invoke(String className, String funcName, Map<String, Object> params) {
        BCoreModule module = ClassUtils.classLoading(className);
        return module == null ? null : module.callFunction(funcName, params);
    }
}
