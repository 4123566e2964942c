/*
 * Abstract base for the feature modules that BCoreModuleManager loads by class name and drives.
 * Subclasses supply getModuleName, getModuleVersion and callFunction; the manager calls
 * attachBaseContext and appOnCreate at application start, init with the activity and listener,
 * then forwards activity lifecycle calls and inner callbacks. Each default hook only writes a log
 * line (v level, except appOnLowMemory at d), so a subclass overrides the ones it needs.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public abstract class BCoreModule {

    /**
     * 标准 Activity
     */
    public Activity mActivity;


    /**
     * 标准获取模块监听接口
     */
    public OnModuleListener mModuleListener;

    /**
     * 获取模块名，用于区分各个模块
     */
    public abstract String getModuleName();

    /**
     * 获取模块自定义的版本号
     */
    public abstract String getModuleVersion();

    /**
     * 保存 activity 与监听，一般默认调用无需重写
     */
    public void init(Activity activity, Map<String, String> map, OnModuleListener listener) {
        // A subclass that overrides init still has to store the listener, since isInit reads
        // mModuleListener.
        BCoreLog.v(getModuleName() + "init");
        this.mActivity = activity;
        this.mModuleListener = listener;
    }

    /**
     * 调用模块功能
     */
    public abstract Object callFunction(String function, Map<String, Object> param);

    /**
     * 模块回调监听
     */
    public void onModuleCallback(String tag, String msg) {
        BCoreLog.v(getModuleName() + "onInnModuleCallback");
    }

    /**
     * 判断模块是否初始化成功
     */
    public boolean isInit() {
        // True once init has been given a non-null listener; a null listener leaves the module
        // reported as not initialised.
        return !(mModuleListener == null);
    }


    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }


    /**
     * 更新模块所用的 activity
     */
    public void resetActivity(Activity activity) {
        BCoreLog.v(getModuleName() + "resetActivity");
        // Stores the activity as given; the manager only calls this with a non-null activity that
        // is not finishing.
        this.mActivity = activity;
    }


    /**
     * moduleConfig is this module's own config entry, serialised as a JSON string by the manager.
     */
    public void attachBaseContext(Application application, Context context, String moduleConfig) {
        BCoreLog.v(getModuleName() + "  attachBaseContext ");
    }

    public void appOnCreate(Context applicationContext) {
        BCoreLog.v(getModuleName() + "  appOnCreate ");
    }

    public void appOnLowMemory() {
        BCoreLog.d(getModuleName() + "  appOnLowMemory ");
    }

    public void appOnConfigurationChanged(Configuration newConfig) {
        BCoreLog.v(getModuleName() + "  appOnConfigurationChanged ");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.v(getModuleName() + "  onActivityResult ");
    }

    public void onNewIntent(Intent intent) {
        BCoreLog.v(getModuleName() + "  onNewIntent ");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BCoreLog.v(getModuleName() + "  onConfigurationChanged ");
    }

    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] ints) {
        BCoreLog.v(getModuleName() + "  onRequestPermissionsResult ");
    }

    public void onRestart() {
        BCoreLog.v(getModuleName() + "  onRestart ");
    }

    public void onSaveInstanceState(Bundle outState) {
        BCoreLog.v(getModuleName() + "  onSaveInstanceState ");
    }

    public void onStart() {
        BCoreLog.v(getModuleName() + "  onStart ");
    }

    public void onStop() {
        BCoreLog.v(getModuleName() + "  onStop ");
    }

    public void onPause() {
        BCoreLog.v(getModuleName() + "  onPause ");
    }

    public void onResume() {
        BCoreLog.v(getModuleName() + "  onResume ");
    }

    public void onDestroy() {
        BCoreLog.v(getModuleName() + "  onDestroy ");
    }
}
