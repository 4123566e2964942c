/*
 * Only onModule must be implemented; overriding onModuleInner stops internal results from reaching
 * the module manager.
 */
package com.elvano.bcore.base;

/**
 * 模块回调监听：模块把结果交给游戏侧（onModule）。
 * onModuleInner 是模块之间的内部回调，默认交给管理器分发给各模块的 onModuleCallback。
 */
public interface OnModuleListener {

    void onModule(String moduleName, String funcName, String result);

    default void onModuleInner(String moduleName, String funcName, String result) {
        BCoreModuleManager.getInstance().onInnModuleCallback(true, moduleName, funcName, result);
    }
}
