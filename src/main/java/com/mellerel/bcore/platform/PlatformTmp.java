/*
 * Plugins must implement five abstract calls. Every other hook does nothing or answers false by
 * default, so PlatformHandler can call any hook on any plugin. Four hooks forward:
 * applicationOnCreate to appOnCreate, resetActivity to setActivity, guestUpgrade to upGradeGuest
 * and openHomePage to openMainPage. Overriding the target therefore covers both names.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of a platform plugin that the sdk_list of the module config names and PlatformHandler
 * drives. A plugin implements init, login, logout, pay and exit and reports through
 * PlatformCallback; every other call does nothing unless the plugin overrides it.
 */
public abstract class PlatformTmp {

    public abstract void init(Activity activity);

    public abstract void login();

    public abstract void logout();

    public abstract void pay(float price, String productId, String productName, String productDesc, String pointRate,
                             String pointName, String orderTitle, String payExtra, int channelId);

    public abstract void exit();

    public void attachBaseContext(Context context) {
    }

    public void appOnCreate(Context context) {
    }

    /**
     * A plugin that overrides applicationOnCreate itself skips appOnCreate unless its override
     * calls it.
     */
    public void applicationOnCreate(Context context) {
        appOnCreate(context);
    }

    public void setActivity(Activity activity) {
    }

    public void resetActivity(Activity activity) {
        setActivity(activity);
    }

    public int getLogoutType() {
        return 0;
    }

    /**
     * Returns a boxed Boolean, so the false here autoboxes to Boolean.FALSE.
     */
    public Boolean isGuest() {
        return false;
    }

    public void upGradeGuest() {
    }

    public void guestUpgrade() {
        upGradeGuest();
    }

    public void onExitGame() {
    }

    /**
     * Each has query answers false and each open call does nothing, so a plugin that offers a
     * feature must override both.
     */
    public boolean hasForum() {
        return false;
    }

    public void openForum() {
    }

    public boolean hasUserCenter() {
        return false;
    }

    public void openUserCenter() {
    }

    public boolean hasCustomerService() {
        return false;
    }

    public void openCustomerService() {
    }

    public boolean hasFloatWindow() {
        return false;
    }

    public void openFloatWindow() {
    }

    public void closeFloatWindow() {
    }

    public void onEnterGame() {
    }

    public void onCreateRole() {
    }

    public void onLevelUp() {
    }

    public void openLoginPage() {
    }

    public void openMainPage() {
    }

    public void openHomePage() {
        openMainPage();
    }

    public void otherFunction(String functionName, String functionParam) {
    }

    /**
     * The activity lifecycle hooks are empty; a plugin overrides only the ones its SDK needs.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
