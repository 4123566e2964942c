/*
 * Simulates a platform SDK for testing the game's integration. Most hooks first report a stats
 * event made of a label, an id, a "server&roleCreateTime&text" description and getExtra's JSON.
 * Each hook then either answers at once or shows a dialog or list, and the tester's choice becomes
 * the result sent through PlatformCallback or PlatformCallbackHandler. Calls must come in order:
 * init must finish with success before login, because localLogin refuses while isInited is false.
 * A successful login sets the static isLogin, which turns on the game-data checks run by later
 * hooks. Pay asks PlatformHttp for an order id, opens PlugPay, and maps its signal to payResult
 * unless isPayCallBack was switched off at init.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformCallbackHandler;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.demo.platform.sdk.utils.DialogUtil;
import com.mellerel.demo.platform.sdk.utils.ListUtil;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.su.platform.utils.PluginTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin object whose state (activity, init, login and pay-callback flags) is shared across all
 * hooks and their asynchronous UI callbacks.
 */
public class PluginImpl extends PlatformTmp {
    /**
     * Filled on the first getInstance call and handed back on every later call.
     */
    private static PluginImpl instance = null;
    /**
     * Host activity used for every toast, dialog, list, device lookup and the pay screen; init and
     * setActivity replace it, so it must be set before any UI-showing hook runs.
     */
    Activity activity = null;
    /**
     * Static, and only set true by localLogin's verify-success branch; nothing in this class
     * clears it, so after a logout checkGameData still validates game data.
     */
    static boolean isLogin = false;
    /**
     * Written only from the init result callback on the UI thread; localLogin reads it to refuse
     * logins before a successful init.
     */
    boolean isInited = false;
    /**
     * Chosen in initSdk's list: "success" sets it true, "success but no paycallback" sets it
     * false, "failure" leaves it unchanged; localPay's result handler reads it.
     */
    boolean isPayCallBack = true;
    /**
     * Sent as event_label with every stats event, so all events from this plugin share one label.
     */
    private String eventLabel = "MelleRel_Mubao";

    /**
     * Returns a JSON object whose keys name the hooks this plugin handles, each mapped to 1. The
     * literal is fixed, but on a JSONException the trace is printed and the empty object made
     * first is returned. Both log lines go out at error level whichever way parsing ends.
     */
    public static JSONObject getPayFuncList() {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(
                    "{\"openForum\":1,\"GuestLogin\":1,\"enterPlatformCenter\":1,\"enterCustomerService\":1,\"openFloatWindow\":1,\"closeFloatWindow\":1,\"exit\":1,\"onExitGame\":1,\"upGradeGuest\":1,\"callOtherFunction\":1,\"onPauseGame\":1,\"onResumeGame\":1,\"onStopGame\":1,\"onStartGame\":1,\"onRestartGame\":1,\"onSaveInstanceState\":1,\"onConfigurationChanged\":1,\"onNewIntent\":1,\"onActivityResult\":1,\"onDestroy\":1,\"onGameInitEnd\":1,\"onGameCheckVersionBegin\":1,\"onGameCheckVersionEnd\":1,\"onEnterLoginView\":1,\"onEnterGame\":1,\"onCreatRole\":1,\"onOpenMainPage\":1}");
            BCoreLog.e("mubao parse payFunclist success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BCoreLog.e("mubao parse payFunclist end");
        return json;
    }

    /**
     * Starts initialization: keeps the activity, reports the init event, shows a toast, then asks
     * the tester through initSdk whether init succeeded. The answer sets isInited and is passed to
     * initResult.
     */
    @Override
    public void init(final Activity activity) {
        BCoreLog.d("mubao init start");
        this.activity = activity;
        BCoreLog.d("mubao init call initSdk");
        // Events built with no game data put empty server and time parts around the text, so the
        // description here becomes "&&mubao init".
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "init");
        eventData.put("desc", "&&mubao init");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        // Toast.makeText throws on a thread with no Looper, which is why the catch exists; the
        // toast is then shown later on the main thread instead.
        try {
            Toast.makeText(activity, "mubao init begin", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // retry the toast on the UI thread
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "mubao init begin", Toast.LENGTH_LONG).show();
                }
            });
        }
        // initSdk shows a list view, so it has to be started on the UI thread whatever thread init
        // was called from.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSdk(new localInitCallBack() {
                    @Override
                    public void onFinished(final boolean initSuccess) {
                        // The result is posted to the UI thread again, so isInited is written and
                        // initResult is sent on that thread even if the list listener fires
                        // elsewhere.
                        PluginImpl.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String str = "";
                                if (initSuccess) {
                                    str = "mubao init success";
                                    BCoreLog.d("mubao init success");
                                    // From here on localLogin accepts logins; a later failed
                                    // re-init (for example from logout's initSdk) is not routed
                                    // here, so it does not clear this flag.
                                    isInited = true;
                                    PlatformCallback.getInstance().initResult(str, 1);
                                } else {
                                    str = "mubao init failed";
                                    BCoreLog.d("mubao init failed");
                                    isInited = false;
                                    // Failure is reported with -10300 and isInited stays false, so
                                    // a following login gets -10310 from localLogin without
                                    // showing a login view.
                                    PlatformCallback.getInstance().initResult(str, -10300);
                                }

                                BCoreLog.d("mubao init end");
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Same flow as login(): report a login event, then run localLogin and hand its outcome to
     * loginFinished. otherFunction calls it with null, and the data map is never read.
     */
    public void GuestLogin(Map<String, Object> data) {
        BCoreLog.d("mubao loginMode2 start");
        // Only logout checks gameData for null; this path and most other hooks call getServerName
        // on it directly.
        final GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        // getData returns an Object, so the cast expects roleCreateTime to be stored as a String;
        // the "" default applies when the key is missing.
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "login");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao login");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);

        // The anonymous subclass overrides the empty localLoginCallBack.onFinished, so the login
        // result goes on to loginFinished.
        localLogin(new localLoginCallBack() {
            @Override
            public void onFinished(String extension1, int extension2) {
                loginFinished(extension1, extension2);
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        BCoreLog.e("mubao attachBaseContext");
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.e("mubao applicationOnCreate");
    }

    @Override
    public void setActivity(Activity activity) {
        BCoreLog.d("mubao setActivity start");
        this.activity = activity;
        BCoreLog.d("mubao setActivity end");
    }

    @Override
    public int getLogoutType() {
        BCoreLog.d("mubao getLogoutType");
        int type = 115;
        if (BCoreUrls.getInstance().isForeign()) {
            type = 114;
        }
        return type;
    }

    @Override
    public boolean hasCustomerService() {
        BCoreLog.d("mubao hasCustomerService");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "hasCustomerService");
        eventData.put("desc", "&&mubao hasCustomerService");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        return true;
    }

    @Override
    public boolean hasFloatWindow() {
        BCoreLog.d("mubao hasFloatWindow");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "hasFloatWindow");
        eventData.put("desc", "&&mubao hasFloatWindow");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        return true;
    }

    @Override
    public boolean hasForum() {
        BCoreLog.d("mubao hasForum");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "hasForum");
        eventData.put("desc", "&&mubao hasForum");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        return true;
    }

    @Override
    public boolean hasUserCenter() {
        BCoreLog.d("mubao hasPlatformCenter");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "hasPlatformCenter");
        eventData.put("desc", "&&mubao hasPlatformCenter");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        return true;
    }

    @Override
    public Boolean isGuest() {
        BCoreLog.d("mubao isGuest");
        return true;
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("mubao onDestroy start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onDestory");
        eventData.put("desc", "&&mubao lifecycle（onDestroy）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onDestroy end");

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("mubao onActivityResult start");
        final GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onActivityResult");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&" + "mubao lifecycle（onActivityResult）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onActivityResult end");
        PluginLogin2.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCoreLog.d("mubao onConfigurationChanged start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onConfigurationChanged");
        eventData.put("desc", "&&母包生命周期（onConfigurationChanged）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onConfigurationChanged end");
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCoreLog.d("mubao onConfigurationChanged start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onNewIntent");
        eventData.put("desc", "&&母包生命周期（onNewIntent）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onConfigurationChanged end");
        PluginLogin2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onResume() {
        BCoreLog.d("mubao onResumeGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onResumeGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao lifecycle（onResume）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onResumeGame end");
    }

    @Override
    public void onPause() {
        BCoreLog.d("mubao onPauseGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onPauseGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao lifecycle（onPause）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onPauseGame end");
    }

    @Override
    public void onStop() {
        BCoreLog.d("mubao onStopGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onStopGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao lifecycle（onStop）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onStopGame end");
    }

    @Override
    public void onStart() {
        BCoreLog.d("mubao onStartGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onStartGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao lifecycle（onStart）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onStartGame end");
    }

    @Override
    public void onRestart() {
        BCoreLog.d("mubao onRestartGame start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onRestartGame");
        eventData.put("desc", "&&mubao lifecycle（onRestart）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onRestartGame end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        BCoreLog.d("mubao onSaveInstanceState start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "onSaveInstanceState");
        eventData.put("desc", "&&母包生命周期（onSaveInstanceState）");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onSaveInstanceState end");
    }

    /**
     * 进入游戏主页
     */
    @Override
    public void openMainPage() {
        // Before login, checkGameData returns "" at once, so the toast branch can only be reached
        // after isLogin is true.
        BCoreLog.d("mubao onOpenMainPage start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "openMainPage");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao arrive game main pages");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        // A non-empty result lists every missing field. The toast shows that list and the method
        // returns before the end log; no callback is sent either way.
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "onOpenMainPage failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        BCoreLog.d("mubao onOpenMainPage end");
    }

    /**
     * 进入游戏登录界面
     */
    @Override
    public void openLoginPage() {
        // Only reports the event; game data is neither read nor checked here.
        BCoreLog.d("mubao onEnterLoginView start");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "enterLoginView");
        eventData.put("desc", "&&mubao arrive login pages");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        BCoreLog.d("mubao onEnterLoginView end");
    }

    /**
     * 游戏创建角色流程
     */
    @Override
    public void onCreateRole() {
        // Same report-then-check flow as openMainPage; a failed check ends with a toast and no
        // result callback.
        BCoreLog.d("mubao onCreatRole start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "creatRole");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao onCreatRole");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao onCreatRole failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        BCoreLog.d("mubao onCreatRole end");
    }

    /**
     * 用户进入游戏流程
     */
    @Override
    public void onEnterGame() {
        // Reports the event; if the check after login finds a missing field, the tester sees a
        // toast, and the success path only logs.
        BCoreLog.d("mubao onEnterGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "enterGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao enterGame");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "onEnterGame failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        BCoreLog.d("mubao onEnterGame end");
    }

    /**
     * 用户在游戏内升级
     */
    @Override
    public void onLevelUp() {
        // Unlike openMainPage, a passing check also shows a success toast, so the tester sees an
        // outcome either way.
        BCoreLog.d("mubao onLevelUp start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "levelUp");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&" + "mubao roleLevel");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao onLevelUp failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "mubao onLevelUp success", Toast.LENGTH_SHORT).show();
        BCoreLog.d("mubao onLevelUp end");
    }

    @Override
    public void onExitGame() {
        // The checkGameData result is thrown away, so missing fields only show up in its debug
        // log, never as a toast.
        BCoreLog.d("mubao onExitGame start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "exitGame");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao exitGame");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        checkGameData(gameData);
        BCoreLog.d("mubao onExitGame end");
    }

    /**
     * 打开游戏内论坛
     */
    @Override
    public void openForum() {
        // Reports the event, checks game data, then shows a failure or success toast; no forum
        // screen is opened and no callback is sent.
        BCoreLog.d("mubao openForum start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "openForum");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao openForum");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao openForum failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "mubao openForum success", Toast.LENGTH_SHORT).show();
        BCoreLog.d("mubao openForum end");
    }

    /**
     * 打开游戏内客服
     */
    @Override
    public void openCustomerService() {
        // Same toast-only outcome as openForum, under the id "enterCustomerService".
        BCoreLog.d("mubao enterCustomerService start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "enterCustomerService");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao open customer service");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao enterCustomerService failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "mubao enterCustomerService success", Toast.LENGTH_SHORT).show();
        BCoreLog.d("mubao enterCustomerService end");
    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter() {
        // Same toast-only outcome as openForum, under the id "enterPlatformCenter".
        BCoreLog.d("mubao enterPlatformCenter start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "enterPlatformCenter");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao open platform center");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao enterPlatformCenter failed" + str, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "mubao enterPlatformCenter success", Toast.LENGTH_SHORT).show();
        BCoreLog.d("mubao enterPlatformCenter end");
    }

    /**
     * 打开游戏悬浮窗
     */
    @Override
    public void openFloatWindow() {
        // The check result is ignored here, so the ToolBar is shown even when game data is
        // incomplete.
        BCoreLog.d("mubao openFloatWindow start");
        GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "openFloatWindow");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao openFloatWindow");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        checkGameData(gameData);
        ToolBar.getInstance().show(activity);
        BCoreLog.d("mubao openFloatWindow end");
    }

    /**
     * 关闭游戏悬浮窗
     */
    @Override
    public void closeFloatWindow() {
        // Reports the event and hides the ToolBar without reading or checking game data.
        BCoreLog.d("mubao closeFloatWindow start");

        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "closeFloatWindow");
        eventData.put("desc", "&&mubao closeFloatWindow");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        ToolBar.getInstance().hide();

        BCoreLog.d("mubao closeFloatWindow end");
    }

    @Override
    public void logout() {
        BCoreLog.d("mubao logout start");
        GameParams gameData = PlatformData.getInstance().getGameData();

        String serverName = "";
        // Starts as "0", but once gameData exists it is replaced by getData's "" default when the
        // key is missing; so "0" only survives when gameData is null.
        String roleCreateTime = "0";
        if (gameData != null) {
            if (gameData.getServerName() != null) {
                serverName = gameData.getServerName();
            }
            roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        }

        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "logout");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&" + "mubao logout");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);

        if (!BCoreUrls.getInstance().isForeign()) {
            DialogUtil.show(activity, "mubao logout", "Do you want to logout ?", new DialogUtil.onDefineListener() {
                @Override
                public void clickConfirm() {
                    // The list choice made in this re-run of initSdk can still change
                    // isPayCallBack for later payments, even though isInited is not touched.
                    localInitCallBack initCallBack = new localInitCallBack() {
                        @Override
                        public void onFinished(boolean initSuccess) {
                            BCoreLog.d("PlatformCallback logoutResult logout success");
                            PlatformCallbackHandler.getInstance().callLogoutResult("mubao logout success", PlatformCallback.statusSuccess);
                            BCoreLog.d("mubao logout end");
                        }
                    };
                    // On confirm, the demo init runs again. logoutResult reports success from its
                    // callback whether or not that init succeeded.
                    initSdk(initCallBack);
                }
            }, new DialogUtil.onCancelListener() {
                @Override
                public void clickCancel() {
                    // Cancel is reported with statusFailed, so the game should treat the player as
                    // still logged in.
                    PlatformCallbackHandler.getInstance().callLogoutResult("mubao logout cancel", PlatformCallback.statusFailed);
                }
            });
        } else {
            // The clicked item's text is compared exactly with these strings, so renaming an entry
            // here also needs the matching check below changed.
            ArrayList<String> items = new ArrayList<String>();
            items.add("success, no open login");
            items.add("success, open login page");
            ListUtil.show(activity, "mubao logout", items, new ListUtil.onItemsListener() {
                @Override
                public void onClick(String text) {
                    if (text.equals("success, no open login")) {
                        BCoreLog.d("PlatformCallback logoutResult logout success");
                        PlatformCallbackHandler.getInstance().callLogoutResult("mubao logout, success, no open login", PlatformCallback.statusSuccess);
                    } else if (text.equals("success, open login page")) {
                        BCoreLog.d("PlatformCallback logoutResult logout success");
                        // statusSuccessButOpenLoginPages tells the game the logout worked and that
                        // it should show its login page again.
                        PlatformCallbackHandler.getInstance().callLogoutResult("mubao logout, success, open login page", PlatformCallback.statusSuccessButOpenLoginPages);
                    }
                }
            });
        }
    }

    @Override
    public void login() {
        BCoreLog.d("mubao loginMode2 start");
        final GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "login");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao login");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);

        localLogin(new localLoginCallBack() {
            @Override
            public void onFinished(String extension1, int extension2) {
                loginFinished(extension1, extension2);
            }
        });
    }

    @Override
    public void pay(float amount, final String productId, final String productName, final String productDesc, final String nofityURL,
                    final String callBackInfo, final String roleId, final String serverId, int scence) {
        BCoreLog.d("mubao pay start");
        final GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "pay");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao pay");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        String str = checkGameData(gameData);
        if (!str.equals("")) {
            Toast.makeText(activity, "mubao pay failed" + str, Toast.LENGTH_SHORT).show();
            PlatformCallback.getInstance().payResult("mubao pay failed", -10304);
            return;
        }

        localPay(amount, productId, productName, productDesc, nofityURL, callBackInfo, roleId, serverId, scence, gameData);
        BCoreLog.d("mubao pay end");
    }

    @Override
    public void exit() {
        BCoreLog.d("mubao exit start");
        final GameParams gameData = PlatformData.getInstance().getGameData();
        String serverName = "";
        if (gameData.getServerName() != null) {
            serverName = gameData.getServerName();
        }
        String roleCreateTime = (String) gameData.getData("roleCreateTime", "");
        HashMap<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("event_label", eventLabel);
        eventData.put("event_id", "mubao_" + "exit");
        eventData.put("desc", serverName + "&" + roleCreateTime + "&mubao exit");
        eventData.put("extra", getExtra());
        BCoreModuleManager.getInstance().invoke("stats", "report", eventData);
        if (!BCoreUrls.getInstance().isForeign()) {
            // Logged before the dialog appears; the return below skips the second "exit end" log,
            // so each branch logs it exactly once.
            BCoreLog.d("exit end");
            DialogUtil.show(activity, "mubao exit", "Do you want to exit game ?", new DialogUtil.onDefineListener() {
                @Override
                public void clickConfirm() {
                    PlatformCallback.getInstance().exitResult("mubao exit success", 103);
                }
            }, new DialogUtil.onCancelListener() {
                @Override
                public void clickCancel() {
                    PlatformCallback.getInstance().exitResult("mubao exit cancel", PlatformCallback.statusFailed);
                }
            });
            // Leaves before the foreign branch and the shared end log; the dialog result arrives
            // later through its listeners.
            return;
        } else {
            ArrayList<String> items = new ArrayList<String>();
            items.add("exit pages, but cancel to exit");
            items.add("exit pages, and exit");
            items.add("no exit pages");
            ListUtil.show(activity, "mubao exit game", items, new ListUtil.onItemsListener() {
                @Override
                public void onClick(String text) {
                    if (text.equals("exit pages, but cancel to exit")) {
                        PlatformCallback.getInstance().exitResult("mubao has exit pages, click don't exit", 104);
                    } else if (text.equals("exit pages, and exit")) {
                        PlatformCallback.getInstance().exitResult("mubao has exit pages, click exit", 103);
                    } else if (text.equals("no exit pages")) {
                        PlatformCallback.getInstance().exitResult("mubao no exit pages", 105);
                    }
                }
            });
        }
        BCoreLog.d("exit end");
    }

    /**
     * Builds and shows a quit confirmation on activity. None of its buttons or its cancel listener
     * sends a result, and "cancel" dismisses the dialog explicitly.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("mubao Confirm quit the game?");
        builder.setTitle("mubao prompt");
        builder.setPositiveButton("yes", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("cancel", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
            }
        });
        builder.create().show();
    }

    @Override
    public void upGradeGuest() {
        BCoreLog.d("mubao upGradeGuest start");
        Toast.makeText(activity, "mubao upGradeGuest success", Toast.LENGTH_SHORT).show();
        PlatformCallback.getInstance().upGradeGuestResult("mubao upGradeGuest success", 1);
        BCoreLog.d("mubao upGradeGuest end");
    }

    @Override
    public void otherFunction(String functionName, String functionParma) {
        BCoreLog.d("mubao callOtherFunction start functionName=" + functionName + " ,functionParam=" + functionParma);

        if ("GuestLogin".equals(functionName)) {
            GuestLogin(null);
        } else {
            PlatformCallbackHandler.getInstance().callOtherFunctionResult(functionName, "functionParam=" + functionParma, 1);
        }
        BCoreLog.d("mubao callOtherFunction end");
    }

    public void otherTestPrint(Map<String, Object> data) {
        // A null map is logged as the text "null" because string concatenation turns the null into
        // that word.
        BCoreLog.e("mubao otherTestPrint: " + (data != null ? data.toString() : data));

        JSONObject jobj1 = new JSONObject();
        try {
            jobj1.put("aaa", "bbb");
            JSONArray jarry = new JSONArray();
            jarry.put(jobj1);
            // The result goes out with name "otherTestPrint", status 1, a fixed message and null
            // as the last argument.
            PlatformCallbackHandler.getInstance().callExtraResult("otherTestPrint",
                    1, "mubao otherTestPrint", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String otherTestReturn(Map<String, Object> data) {
        // Logs the map, or "null", and returns the same fixed string on every call whatever the
        // input.
        BCoreLog.e("mubao otherTestReturn: " + (data != null ? data.toString() : data));
        return "other-otherTestReturn-return";
    }

    /**
     * A sandbox login is checked with the platform server, which reports the login to the game;
     * anything else is reported as it came.
     */
    private void loginFinished(String msg, int status) {
        if (status == PlatformCallback.statusSuccess) {
            // org.json's JSONObject(Map) turns the single entry into a body such as
            // {"game_id":"42"} when sGameId is "42". Both values are static fields on
            // PluginLogin2, filled in by its login view before a success is reported.
            PluginTools.loginVerify(PluginLogin2.sUserName, new JSONObject(Collections.singletonMap("game_id", PluginLogin2.sGameId)));
        } else {
            // Failures, including -10310 from a login attempted before init, go to the game as
            // they were received.
            PlatformCallback.getInstance().loginResult(msg, status);
        }
    }

    /**
     * Refuses to start until init has succeeded. Otherwise it opens PluginLogin2's login view and
     * turns its result into a localLoginCallBack call. A null callback is allowed only on the
     * not-inited path; the listener below calls it without a check.
     */
    private void localLogin(final localLoginCallBack loginCallBack) {
        BCoreLog.d("mubao localLogin start");
        if (!isInited) {
            BCoreLog.d("mubao localLogin init failed");
            if (loginCallBack != null) {
                loginCallBack.onFinished("mubao no init", -10310);
            }
            return;
        }
        BCoreLog.d("mubao localLogin begin");
        // Debug mode is on when the config value sp_url_type is "0", and also when the key is
        // missing because "0" is the default; any other value such as "1" turns it off.
        boolean isDebug = "0".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "0"));
        BCoreLog.d("isDebug: " + isDebug);
        final CheckSdkLoginCallback listener = new CheckSdkLoginCallback() {
            @Override
            public void callback(int statusCode, String data) {
                // Only statusSuccess and statusFailed reach loginCallBack; any other status code
                // only logs the end line, so the caller gets no result.
                if (statusCode == PlatformCallback.statusSuccess) {
                    BCoreLog.d("mubao localLogin verify success");
                    BCoreLog.d("mubao localLogin begin update user");
                    // isLogin is set before the callback runs, so loginFinished and every later
                    // checkGameData call already see the player as logged in.
                    isLogin = true;
                    loginCallBack.onFinished("mubao localLogin success ", PlatformCallback.statusSuccess);
                } else if (statusCode == PlatformCallback.statusFailed) {
                    BCoreLog.d("mubao localLogin failed");
                    loginCallBack.onFinished("mubao localLogin failed ", PlatformCallback.statusFailed);
                }
                BCoreLog.d("mubao localLogin end");
            }

        };
        // Returns at once; the result comes back later through the listener, so the "end" log
        // below prints before any login outcome.
        PluginLogin2.getInstance().showLoginView(activity, isDebug, listener);
        BCoreLog.d("end");
    }

    /**
     * Gets an order id from PlatformHttp using account, server and role ids from gameData plus a
     * Unix time in seconds and the device id. It then opens PlugPay with the caller's values and
     * the returned order id. The result is mapped to payResult only while isPayCallBack is true.
     */
    private void localPay(final float price, final String productId, final String productName, final String productDesc, final String nofityURL,
                          final String callBackInfo, final String roleId, final String serverId, int scence, GameParams gameData) {
        BCoreLog.d("mubao localPay start");

        String accountId = gameData.getAccountId();
        String severId = gameData.getServerId();
        String gameRoleId = gameData.getRoleId();
        gameData.getRoleName();

        // Integer division drops the milliseconds, so 12345678 ms becomes "12345".
        long tsLong = System.currentTimeMillis() / 1000;
        String ts = String.valueOf(tsLong);

        String deviceId = DeviceUtil.getDeviceId(activity);
        BCoreLog.d("mubao localPay call getOrderId start");
        // The request carries both the gameData server id (severId) and the caller's serverId,
        // which are separate arguments.
        PlatformHttp.getOrderId(price, accountId, "0010000", severId, scence, deviceId, productId, productName, gameRoleId, ts, serverId, new PluginImpl4SdkPayCallBack() {
            @Override
            public void onFinished(float amount, String tpId, String channelId, String order) {
                // The platform order id is the only value taken from the order response; the
                // amount and every other field come from the original pay call.
                PayParams params = new PayParams();
                params.setAmount(price);
                params.setPlatformOrderId(order);
                params.setProductId(productId);
                params.setProductName(productName);
                params.setProductDesc(productDesc);
                params.setRoleId(roleId);
                params.setServerId(serverId);
                params.setExtra(callBackInfo);
                PlugPay.show(activity, params, new IPlugPayCallBack() {

                    @Override
                    public void onFinish(int signal, String msg) {
                        // After the "success but no paycallback" choice in initSdk, pay results
                        // are dropped here until a plain "success" init sets the flag back.
                        if (!isPayCallBack) {
                            BCoreLog.d("mubao localPay end but don't callback");
                            return;
                        }
                        // Signal 0 becomes status 1, -10311 is passed on as a cancel, and any
                        // other signal, for example -1, is reported as -10304.
                        if (signal == 0) {
                            PlatformCallback.getInstance().payResult("mubao pay success", 1);
                        } else if (signal == -10311) {
                            PlatformCallback.getInstance().payResult("mubao pay cancel", -10311);
                        } else {
                            PlatformCallback.getInstance().payResult("mubao pay failed", -10304);
                        }
                        BCoreLog.d("mubao localPay end");
                    }
                });
            }
        });
    }

    /**
     * Returns "" when every required field is present, and also whenever isLogin is false, so
     * nothing is checked before login. A null params gives "gameData is null". Otherwise one fixed
     * message is added per missing field, with no separator; missing role name and role level give
     * those two messages run together.
     */
    private String checkGameData(GameParams params) {
        String str = "";
        if (!isLogin) {
            return str;
        }
        if (params == null) {
            str = "gameData is null";
            return str;
        }
        if (params.getAccountId() == null || params.getAccountId().equals("")) {
            str += "gameData.getAccountId()==null || gameData.getAccountId().equals(\"\")";
        }
        if (params.getRoleId() == null || params.getRoleId().equals("")) {
            str += "gameData.getRoleId()==null || gameData.getRoleId().equals(\"\")";
        }
        if (params.getRoleName() == null || params.getRoleName().equals("")) {
            str += "gameData.getRoleName()==null || gameData.getRoleName().equals(\"\")";
        }
        if (params.getRoleLevel() == null || params.getRoleLevel().equals("")) {
            str += "gameData.getRoleLevel()==null || gameData.getRoleLevel().equals(\"\")";
        }
        if (params.getServerId() == null || params.getServerId().equals("")) {
            str += "gameData.getServerId()==null || gameData.getServerId().equals(\"\")";
        }
        if (params.getServerName() == null || params.getServerName().equals("")) {
            str += "gameData.getServerName()==null || gameData.getServerName().equals(\"\")";
        }
        if (params.getLoginData() == null) {
            str += "gameData.getLoginData()==null";
        }
        // Only the key's presence is tested: a stored empty string passes, while the empty-string
        // checks above apply to the other fields.
        if (params.getData("roleCreateTime", null) == null) {
            str += "gameData.getData(\"roleCreateTime\")==null";
        }

        BCoreLog.d("checkGameData: checkResult=" + str);
        return str;
    }

    /**
     * A plain inner class with an empty onFinished that callers override anonymously; being
     * non-static, each instance holds the enclosing PluginImpl.
     */
    class localLoginCallBack {
        public void onFinished(String str, int status) {
        }
    }

    /**
     * Same pattern as localLoginCallBack, carrying only a success flag; initSdk passes the
     * tester's choice to it.
     */
    class localInitCallBack {
        public void onFinished(boolean result) {
        }
    }

    /**
     * Shows a three-item list and returns at once; the choice arrives in the listener. Both
     * success items call back with true and set isPayCallBack; "failure" calls back with false and
     * leaves isPayCallBack as it was. The list is a view, so callers run this on the UI thread.
     */
    final void initSdk(localInitCallBack back) {
        BCoreLog.d("mubao initSdk start");

        final localInitCallBack _back = back;
        ArrayList<String> items = new ArrayList<String>();
        items.add("success");
        items.add("success but no paycallback");
        items.add("failure");
        ListUtil.show(activity, "mubao init, success or failure?", items, new ListUtil.onItemsListener() {
            @Override
            public void onClick(String text) {
                if (text.equals("success")) {
                    isPayCallBack = true;
                    _back.onFinished(true);
                } else if (text.equals("success but no paycallback")) {
                    isPayCallBack = false;
                    _back.onFinished(true);
                } else if (text.equals("failure")) {
                    _back.onFinished(false);
                }
            }
        });
        // Logged as soon as the list is shown, before any choice has been made.
        BCoreLog.d("mubao initSdk call sdk init");
    }


    /**
     * Builds the "extra" text sent with every stats event. The device info string from AnalysisSDK
     * is parsed with fastjson, or an empty object is used when it is empty, then every stats-data
     * entry is written on top. Device {"os":"a"} with stats {"os":"b","ch":"c"} gives
     * {"os":"b","ch":"c"}.
     */
    private String getExtra() {
        Map<String, String> data = PlatformData.getInstance().getStatsData();
        String devices = AnalysisSDK.getInstance().getDeviceInfo(activity);
        com.alibaba.fastjson.JSONObject extras = null;
        if (TextUtils.isEmpty(devices)) {
            extras = new com.alibaba.fastjson.JSONObject();
        } else {
            extras = JsonUtils.parseObject(devices);
        }

        // Entries are put one after another, so a stats key that also appears in the device info
        // replaces the device value.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.put(entry.getKey(), entry.getValue());
        }
        return extras.toJSONString();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the check and
     * assignment are not synchronized.
     */
    public static PluginImpl getInstance() {
        if (instance == null) {
            instance = new PluginImpl();
        }
        return instance;
    }
}
