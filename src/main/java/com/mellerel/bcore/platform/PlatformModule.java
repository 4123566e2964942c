/*
 * Forwards every host lifecycle hook to the PlatformHandler singleton, and routes game commands to
 * the handler by reflection. Results go back to the module listener on the activity's UI thread,
 * either at once or after a 150 ms delay through a background HandlerThread. init must run before
 * callFunction does any work, and before moduleCallback, because the callback Handler is only
 * created there. The flag field follows pause and resume.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 用于程序接入功能的管理
 */
public class PlatformModule extends BCoreModule {

    /**
     * Handler bound to the "platformcallback" background thread; it stays null until the first
     * init, and moduleCallback posts to it without a null check.
     */
    private Handler mHandler;

    PlatformModule() {

    }

    /**
     * Lazy holder singleton: the JVM creates the instance once, when InstanceImpl is first
     * initialised on the first call here.
     */
    public static final PlatformModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static PlatformModule mInstance = new PlatformModule();
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("applicationOnCreate");
        // The handler always receives the application context, never the context that was passed
        // in, so it does not hold on to an activity.
        PlatformHandler.getInstance().appOnCreate(context.getApplicationContext());
    }

    @Override
    public void attachBaseContext(Application base, Context newBase, String auth_code) {
        BCoreLog.d("attachBaseContext");
        PlatformHandler.getInstance().attachBaseContext(newBase, auth_code);
    }

    /**
     * 调用MainSDK接口
     *
     * @param command  功能行为命令
     * @param protocol 功能行为需要的参数
     * @return 功能行为的返回结果
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object callFunction(String command, Map<String, Object> protocol) {

        BCoreLog.d("callFunction");

        // Before init, every command returns null and nothing is dispatched.
        if (!isInit()) {
            BCoreLog.w("platform module uninit, please init");
            return null;
        }

        //主管理类声明了该方法时，由主管理类处理
        Object method = null;
        // Only methods declared on PlatformHandler's own class are scanned, not inherited ones,
        // and the match is by name only; the variable holds the target object, not a Method.
        for (Method m : PlatformHandler.getInstance().getClass().getDeclaredMethods()) {
            if (m.getName().equals(command)) {
                method = PlatformHandler.getInstance();
                break;
            }
        }

        //通过反射调用方法
        return ClassUtils.invoke((method != null ? method : PlatformHandler.getInstance().getFuncClass(command)), "platform", command, protocol);
    }

    @Override
    public String getModuleName() {
        return "platform";
    }

    /**
     * 获取模块版本
     *
     * @return 模块版本
     */
    @Override
    public String getModuleVersion() {
        // This string is also reported as framework_version in PlatformData.getStatsData.
        return "4.5.4";
    }

    /**
     * 执行sdk回调函数
     *
     * @param command  触发回掉函数的行为
     * @param protocol 回掉结果集合
     */
    public boolean moduleCallback(final String command, final String protocol) {
        // The return value only tells whether the callback was scheduled, not whether the listener
        // ran.
        BCoreLog.d("moduleCallback: " + command + ", " + protocol);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return false;
        }

        // Two hops: the delayed task runs on the background thread after 150 ms, then switches to
        // the UI thread; the activity is looked up when the task runs, not when it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BCoreLog.v("callback: " + command + ", " + protocol);
                        mModuleListener.onModule("platform", command, protocol);
                    }
                });
            }
        }, 150);
        return true;
    }

    /**
     * 执行 msdk回调函数，不延迟
     */
    public boolean moduleCallbackNoDelay(final String command, final String protocol) {
        BCoreLog.d("moduleCallback: " + command + ", " + protocol);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return false;
        }

        // The activity is read once; a missing or finishing activity makes the call return false,
        // and nothing is delivered.
        final Activity activity = getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BCoreLog.v("callback: " + command + ", " + protocol);
                mModuleListener.onModule("platform", command, protocol);
            }
        });
        return true;
    }

    /**
     * 内部执行sdk回调函数
     *
     * @param command  触发回掉函数的行为
     * @param protocol 回掉结果集合
     */
    public void onModuleinner(final String command, final String protocol) {
        BCoreLog.d("moduleCallback: " + command + ", " + protocol);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return;
        }

        // Same guard as moduleCallbackNoDelay, but failures return silently, and delivery goes to
        // onModuleInner instead of onModule.
        final Activity activity = getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BCoreLog.v("callback: " + command + ", " + protocol);
                mModuleListener.onModuleInner("platform", command, protocol);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
        PlatformHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCoreLog.d("onConfigurationChanged");
        PlatformHandler.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        PlatformHandler.getInstance().onDestroy();
    }

    /**
     * 主sdk执行sdk回调函数
     *
     * @param command  触发回掉函数的行为
     * @param protocol 回掉结果集合
     */
    @Override
    public void onModuleCallback(String command, String protocol) {
        // The base class handles the callback before PlatformHandler sees it.
        super.onModuleCallback(command, protocol);
        PlatformHandler.getInstance().onModuleCallback(command, protocol);
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
        PlatformHandler.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        BCoreLog.d("onPause");
        // Cleared on pause and set again on resume, so it reads true only while the activity is in
        // the foreground (it also starts true).
        flag = false;
        PlatformHandler.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCoreLog.d("onRequestPermissionsResult");
        PlatformHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        BCoreLog.d("onRestart");
        PlatformHandler.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResume");
        flag = true;
        PlatformHandler.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        BCoreLog.d("onSaveInstanceState");
        PlatformHandler.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        BCoreLog.d("onStart");
        PlatformHandler.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BCoreLog.d("onStop");
        PlatformHandler.getInstance().onStop();
    }

    @Override
    public void resetActivity(Activity paramActivity) {
        super.resetActivity(paramActivity);
        PlatformHandler.getInstance().resetActivity(paramActivity);
    }

    /**
     * Starts true, so it reads foreground before the first onPause.
     */
    boolean flag = true;

    @Override
    public void init(final Activity activity, final Map<String, String> config, OnModuleListener moduleListener) {
        // The base init runs first, so the activity, config and listener are recorded before the
        // handler starts.
        super.init(activity, config, moduleListener);
        BCoreLog.d("init");

        // Any nonzero URL type shows a toast with the first URL.
        if (BCoreUrls.getInstance().mUrlType != 0) {
            Toast.makeText(activity, "当前网络受到控制,首先链接为：" + BCoreUrls.getInstance().getFirstUrl(), Toast.LENGTH_SHORT).show();
        }

        // The first init starts the callback thread; later inits reuse it and keep mHandler.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("platformcallback");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }

        // closeLogo receives the config before the handler's init(activity) runs.
        PlatformHandler.getInstance().closeLogo(config);

        PlatformHandler.getInstance().init(activity);
    }
}
