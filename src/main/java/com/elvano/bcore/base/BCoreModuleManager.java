/*
 * Singleton that loads the modules listed in a config file and fans application and activity
 * callbacks out to them. attachBaseContext must run first: it applies the log config, reads the
 * module configs, instantiates each module from its jar_name and files luasdk in a priority map
 * and the rest in a regular map. Later broadcasts visit the priority map before the regular one,
 * and invoke routes a call to one module by name. setModuleForbid removes a module from its map,
 * after which broadcasts skip it and invoke reports it as missing.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.ClassUtils;
import com.mellerel.openapi.BCoreModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class BCoreModuleManager {

    /**
     * Regular modules keyed by module_name; being a HashMap, modules within it are visited in no
     * fixed order.
     */
    private Map<String, BCoreModule> mModuleCache = new HashMap<>();
    /**
     * Holds only the luasdk module, which gets each broadcast before the regular modules.
     */
    private Map<String, BCoreModule> mModuleCacheFirst = new HashMap<>();
    /**
     * Raw config entries kept for getModuleInfo; they stay here even after a module is forbidden.
     */
    private Map<String, JSONObject> mModuleConfigs = new HashMap<>();

    /**
     * 标准 Activity
     */
    private Activity mActivity;


    /**
     * 标准获取模块监听接口
     */
    private OnModuleListener mModuleListener;

    /**
     * Compared with the flag passed to onInnModuleCallback; nothing in this class changes it, so
     * callers passing true get the filtered delivery.
     */
    private static boolean isInnerCallback = true;

    private static boolean isAllCallback;

    /**
     * 单例，包级构造
     */
    BCoreModuleManager() {
    }

    public static final BCoreModuleManager getInstance() {
        return BCoreModuleManager.InstanceImpl.mInstance;
    }

    /**
     * 提供单例的实现，原子性 JVM 保证
     */
    private static class InstanceImpl {
        /**
         * Built on the first getInstance call, since the holder class is only initialised then.
         */
        private static BCoreModuleManager mInstance = new BCoreModuleManager();
    }

    /**
     * The filter tests whether mModuleNameX is in this map, not the module being visited: when the
     * flags match and the name is absent, every module in the map is skipped; when the name is
     * present, or the flags differ, every module gets the callback.
     */
    private void onInnModuleCallbackBox(Map<String, BCoreModule> moduleCache, Boolean isInnerCallbackX, String mModuleNameX, String tag, String msg) {
        for (BCoreModule module : moduleCache.values()) {
            if (isInnerCallback == isInnerCallbackX) {
                if (moduleCache.get(mModuleNameX) == null) {
                    continue;
                }
            }
            module.onModuleCallback(tag, msg);
        }
    }

    public void appOnConfigurationChanged(Configuration newConfig) {
        BCoreLog.d(" appOnConfigurationChanged ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.appOnConfigurationChanged(newConfig);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.appOnConfigurationChanged(newConfig);
        }
    }


    /**
     * With nothing loaded it only logs an error and returns normally, calling no module.
     */
    public void appOnCreate(Context applicationContext) {
        BCoreLog.d(" appOnCreate ");
        if (mModuleCache.size() <= 0 && mModuleCacheFirst.size() <= 0) {
            BCoreLog.e("don't have a module, please check config file!");
        }

        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.appOnCreate(applicationContext);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.appOnCreate(applicationContext);
        }
    }

    public void appOnLowMemory() {
        BCoreLog.d(" appOnLowMemory ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.appOnLowMemory();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.appOnLowMemory();
        }
    }

    public void attachBaseContext(Application application, Context context) {
        // Runs first so the provider log config already applies to the log lines below.
        BCoreLog.initClientLog(context);
        BCoreLog.d(" attachBaseContext ");

        Map<String, JSONObject> stringJSONObjectMap = ConfigHandler.getInstance().initConfigFile(context);
        // A missing or empty config stops here with both maps empty, so init later refuses to run.
        if (stringJSONObjectMap == null || stringJSONObjectMap.isEmpty()) {
            BCoreLog.e("init config file failed, applicaton end");
            return;
        }

        mModuleConfigs = stringJSONObjectMap;
        BCoreLog.d("init module instance start");
        for (JSONObject configJson : stringJSONObjectMap.values()) {
            String moduleName = configJson.getString("module_name");
            String jarName = configJson.getString("jar_name");
            // 按 jar_name 加载模块实例
            BCoreModule module = ClassUtils.classLoading(jarName);
            // A module whose class fails to load is logged and left out of both maps, so later
            // calls to it get NoSuchModule.
            if (module != null) {
                if ("luasdk".equals(moduleName)) {
                    // luasdk 放入优先处理的缓存
                    mModuleCacheFirst.put(moduleName, module);
                } else {
                    mModuleCache.put(moduleName, module);
                }
                module.getModuleVersion();
            } else {
                BCoreLog.w("module: " + moduleName + " init instance failed");
            }
        }
        BCoreLog.d("init module instance end");
        BCoreLog.d("instance count " + mModuleCache.size());


        // attachBaseContext reaches the luasdk module in a first pass over the configs and the
        // rest in a second, each receiving its own config entry as a JSON string.
        for (JSONObject configJson : stringJSONObjectMap.values()) {
            String moduleName = configJson.getString("module_name");
            BCoreModule module = mModuleCacheFirst.get(moduleName) != null ? mModuleCacheFirst.get(moduleName) : null;
            if (module != null) {
                module.attachBaseContext(application, context, configJson.toJSONString());
            }
        }

        for (JSONObject configJson : stringJSONObjectMap.values()) {
            String moduleName = configJson.getString("module_name");
            // Names found in the priority map are skipped here so luasdk is not attached twice.
            BCoreModule module = mModuleCacheFirst.get(moduleName) != null ? null : mModuleCache.get(moduleName);
            if (module != null) {
                module.attachBaseContext(application, context, configJson.toJSONString());
            }
        }
    }

    public Activity getActivity() {
        return mActivity;
    }


    /**
     * Returns the live map, so changes by the caller alter which modules the manager reaches.
     */
    public Map<String, BCoreModule> getModuleCache() {
        return mModuleCache;
    }

    /**
     * 已加载模块的渠道信息；模块未加载时返回 null
     */
    public BCoreModuleInfo getModuleInfo(String moduleName) {
        // Needs both a config entry under this name and a loaded module in either map; a forbidden
        // or failed module yields null.
        JSONObject config = mModuleConfigs.get(moduleName);
        if (config == null || (mModuleCacheFirst.get(moduleName) == null && mModuleCache.get(moduleName) == null)) {
            return null;
        }
        BCoreModuleInfo info = new BCoreModuleInfo();
        info.channelPackage = config.getString("channel_package");
        info.channelName = config.getString("channel_name");
        return info;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public String getSdkVersion() {
        // Matches on the name each module reports, not its map key, and returns the first platform
        // module found; an empty string means none is loaded.
        for (BCoreModule module : mModuleCacheFirst.values()) {
            if ("platform".equals(module.getModuleName())) {
                return module.getModuleVersion();
            }
        }
        for (BCoreModule module : mModuleCache.values()) {
            if ("platform".equals(module.getModuleName())) {
                return module.getModuleVersion();
            }
        }
        return "";
    }

    public Map<String, BCoreModule> getmModuleCacheFirst() {
        return mModuleCacheFirst;
    }

    public void init(Activity activity, Map<String, String> map, OnModuleListener listener) {
        BCoreLog.d("init");

        // Empty maps mean attachBaseContext failed or was never called; the listener and activity
        // are then not stored.
        if (mModuleCache.size() <= 0 && mModuleCacheFirst.size() <= 0) {
            // log, 配置文件里没内容
            BCoreLog.e("init error, may be no config application, or failed to read config file, please check!");
            return;
        }

        mModuleListener = listener;

        // A null or finishing activity leaves mActivity and the modules' activity unchanged, but
        // the modules' init below still receives it.
        resetActivity(activity);
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.init(activity, map, listener);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.init(activity, map, listener);
        }
    }

    public Object invoke(String moduleName, String functionName, Map<String, Object> param) {
        BCoreLog.d("call invoke: " + moduleName + ", " + functionName);
        // param must be non-null, since it is logged before the lookup.
        BCoreLog.v(param.toString());
        // The priority map wins when both maps hold the name.
        BCoreModule module = mModuleCacheFirst.get(moduleName) != null ? mModuleCacheFirst.get(moduleName) : mModuleCache.get(moduleName);
        if (module != null) {
            return module.callFunction(functionName, param);
        } else {
            // The listener gets a JSON result such as {"code":-6,"msg":"NoSuchModule, ..."} before
            // null is returned; with no listener only the warning is logged.
            if (mModuleListener != null) {

                JSONObject result = new JSONObject();
                result.put("code", Integer.valueOf(-6));
                result.put("msg", "NoSuchModule, please check whether call moduleName error, or module has forbid");
                mModuleListener.onModule(moduleName, functionName, result.toJSONString());
            }
            BCoreLog.w(moduleName + " NoSuchModule, please check whether call moduleName error, or module has forbid");
            return null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d(" onActivityResult ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BCoreLog.d(" onConfigurationChanged ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onConfigurationChanged(newConfig);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Both maps stay filled afterwards, so the modules remain loaded for later calls.
     */
    public void onDestroy() {
        BCoreLog.d(" onDestroy ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onDestroy();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onDestroy();
        }
    }

    /**
     * 模块回调监听，在本端循环调用 module 的回调
     *
     * @param isInnerCallbackX 与 isInnerCallback 相同时，仅在目标模块存在于缓存中时回调
     * @param mModuleNameX     module name
     * @param tag              回调类型
     * @param msg              回调信息内容
     */
    public void onInnModuleCallback(Boolean isInnerCallbackX, String mModuleNameX, String tag, String msg) {
        BCoreLog.d("onInnModuleCallback");
        if (mModuleCache.size() <= 0 && mModuleCacheFirst.size() <= 0) {
            BCoreLog.e("don't have a module, please check config file!");
        }

        // Example: flag true and name "pay" held only in the regular map: the luasdk map delivers
        // nothing, the regular map delivers to all its modules. isInnerCallbackX must be non-null
        // whenever a map has modules, since the comparison unboxes it.
        onInnModuleCallbackBox(mModuleCacheFirst, isInnerCallbackX, mModuleNameX, tag, msg);

        onInnModuleCallbackBox(mModuleCache, isInnerCallbackX, mModuleNameX, tag, msg);
    }

    public void onNewIntent(Intent intent) {
        BCoreLog.d(" onNewIntent ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onNewIntent(intent);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onNewIntent(intent);
        }
    }

    public void onPause() {
        BCoreLog.d(" onPause ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onPause();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCoreLog.d(" onRequestPermissionsResult ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        BCoreLog.d(" onRestart ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onRestart();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onRestart();
        }
    }

    public void onResume() {
        BCoreLog.d(" onResume ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onResume();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        BCoreLog.d(" onSaveInstanceState ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onSaveInstanceState(outState);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        BCoreLog.d(" onStart ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onStart();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onStart();
        }
    }

    public void onStop() {
        BCoreLog.d(" onStop ");
        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.onStop();
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.onStop();
        }
    }

    /**
     * 更新 activity 并同步给各模块
     *
     * @param activity 新的 activity
     */
    public void resetActivity(Activity activity) {
        BCoreLog.d("resetActivity");
        // Null or finishing activities are ignored, so the manager and modules keep their last
        // usable activity.
        if (activity == null || activity.isFinishing()) {
            BCoreLog.w("activity is null or isFinishing: " + activity);
            return;
        }
        this.mActivity = activity;

        for (BCoreModule module : mModuleCacheFirst.values()) {
            module.resetActivity(activity);
        }
        for (BCoreModule module : mModuleCache.values()) {
            module.resetActivity(activity);
        }
    }

    /**
     * 设置某个模块被禁止，模块被禁止后再进行调用，直接在 manager 层去返回 NoSuchModule
     *
     * @param moduleName 需要禁用的 module 名称
     */
    public void setModuleForbid(String moduleName) {
        BCoreLog.d("forbid start");
        if (TextUtils.isEmpty(moduleName)) {
            BCoreLog.w("forbid module is empty, invalid");
            return;
        }
        BCoreLog.w(moduleName + " has been banned");
        // Removal is tried in the priority map first; a name in neither map changes nothing. The
        // config entry is kept, but getModuleInfo and invoke no longer find the module.
        if (mModuleCacheFirst.get(moduleName) != null) {
            mModuleCacheFirst.remove(moduleName);
        } else {
            mModuleCache.remove(moduleName);
        }

        BCoreLog.d("forbid end");
    }

}
