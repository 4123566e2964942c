/*
 * A static facade with no state of its own: each method gets MelleRelHandler.getInstance() and
 * passes its arguments on unchanged, and invoke returns what the handler returns. GameApp calls
 * attachBaseContext from its own attachBaseContext, then appOnCreate and init in onCreate. It also
 * forwards each lifecycle callback to the method of the same name.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * The game's entry to the SDK: each call goes to the one MelleRelHandler, and the results come
 * back to the OnMelleRelListener given to init.
 */
public class MelleRel {

    public static void attachBaseContext(Context context) {
        MelleRelHandler.getInstance().attachBaseContext(context);
    }

    public static void appOnCreate(Context context) {
        MelleRelHandler.getInstance().appOnCreate(context);
    }

    /**
     * The listener given here receives every later result; params holds the game's init settings,
     * and GameApp passes an empty map.
     */
    public static void init(Activity activity, Map<String, String> params, OnMelleRelListener listener) {
        MelleRelHandler.getInstance().init(activity, params, listener);
    }

    /**
     * moduleName picks a module such as Constant.MODULE_PLATFORM or MODULE_CONFIGSERVICE, and the
     * Object returned is whatever the handler gives back.
     */
    public static Object invoke(String moduleName, String funcName, Map<String, ? extends Object> params) {
        return MelleRelHandler.getInstance().invoke(moduleName, funcName, params);
    }

    public static void resetActivity(Activity activity) {
        MelleRelHandler.getInstance().resetActivity(activity);
    }

    public static void onStart() {
        MelleRelHandler.getInstance().onStart();
    }

    public static void onRestart() {
        MelleRelHandler.getInstance().onRestart();
    }

    public static void onResume() {
        MelleRelHandler.getInstance().onResume();
    }

    public static void onPause() {
        MelleRelHandler.getInstance().onPause();
    }

    public static void onStop() {
        MelleRelHandler.getInstance().onStop();
    }

    public static void onDestroy() {
        MelleRelHandler.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        MelleRelHandler.getInstance().onNewIntent(intent);
    }

    /**
     * GameApp calls this before its own result listeners and the engine receive the same result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MelleRelHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MelleRelHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Bundle outState) {
        MelleRelHandler.getInstance().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        MelleRelHandler.getInstance().onConfigurationChanged(newConfig);
    }
}
