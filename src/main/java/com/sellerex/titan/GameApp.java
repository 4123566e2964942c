package com.sellerex.titan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.nova.android.NovaNative;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.OnMelleRelListener;
import com.sellerex.titan.yoozoo.PurchaseManagerYoozoo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import yoozoosdk.YoozooSdkHolder;

/**
 * The game's activity. The native engine draws into the game view on the stage and runs its
 * logic on the game thread; the Java side reaches it through the native methods here and in the
 * bridges, and queues work for it with runOnView.
 */
public class GameApp extends Activity {

    private static final String TAG = "GameApp";

    /** Gets the results of activities that a bridge started with startActivityForResult. */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Gets the activity's events that a bridge waits for, such as a permission answer. */
    public interface ActivityEventListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private static GameApp instance;

    /** The orientation the game runs in; a bridge that changes it restores this one. */
    public int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    private final List<OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private HandlerThread gameThread;
    private Handler gameHandler;
    private View view;
    private boolean stopped = true;
    private PurchaseManager purchaseManager;

    /** The running activity, or null before it is created and after it is destroyed. */
    public static GameApp getInstance() {
        return instance;
    }

    /** Tells the engine that the native dialog with this id closed with this button (1, 2 or 0). */
    public static native void dialogDismissed(int id, int result);

    /** Tells the engine that the local notification with this id has fired. */
    public static native void cancelNotification(int id);

    public static void debuggerException(Throwable t) {
        Log.e(TAG, "Exception", t);
    }

    public static void debuggerWarning(String message) {
        Log.w(TAG, message);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MelleRel.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setRequestedOrientation(defaultOrientation);
        setContentView(R.layout.game_app);
        view = new SurfaceView(this);
        ((ViewGroup) findViewById(R.id.stage)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gameThread = new HandlerThread("GameThread");
        gameThread.start();
        gameHandler = new Handler(gameThread.getLooper());
        setSystemUiVisibility();
        NovaNative.setActivity(this);
        purchaseManager = new PurchaseManagerYoozoo(this);
        // The platform SDK's results go to the game's listener; each one is logged on the way.
        final OnMelleRelListener listener = YoozooSdkHolder.instance.sdkListener;
        MelleRel.appOnCreate(getApplicationContext());
        MelleRel.init(this, new HashMap<String, String>(), (module, func, result) -> {
            Log.i(TAG, "MelleRel " + module + "." + func + " " + result);
            listener.onMelleRel(module, func, result);
        });
    }

    /** The view that the engine draws into. */
    public View getView() {
        return view;
    }

    /** The platform's store, through which the engine sells its products. */
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    /** Queues a task for the game thread, where the engine takes calls from the Java side. */
    public void runOnView(Runnable task) {
        gameHandler.post(task);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Hides the system bars so that the game fills the screen. */
    public void setSystemUiVisibility() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void addActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MelleRel.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        NovaNative.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MelleRel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        MelleRel.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelleRel.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        purchaseManager.onResume();
        MelleRel.onResume();
        NovaNative.onResume();
    }

    @Override
    protected void onPause() {
        MelleRel.onPause();
        NovaNative.onPause();
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        NovaNative.onTrimMemory(level);
    }

    @Override
    protected void onStop() {
        stopped = true;
        MelleRel.onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MelleRel.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MelleRel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelleRel.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        purchaseManager.onDestroy();
        MelleRel.onDestroy();
        gameThread.quitSafely();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
