/*
 * Base class for a platform plugin. Subclasses must supply init, login, logout, pay and exit. They
 * may override any other hook; by default those hooks do nothing or answer 0 or false. Hooks about
 * the game receive its GameData, and the activity's lifecycle and result events arrive through the
 * matching on-methods.
 */
package com.mellerel.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.data.GameData;

/**
 * The other base of a platform plugin that PlatformHandler drives: the calls that concern the game
 * carry its GameData. A plugin implements init, login, logout, pay and exit and reports through
 * CallBackListenerManager; every other call does nothing unless the plugin overrides it.
 */
public abstract class MelleRelPlatformTemplate {

    public abstract void init(Activity activity);

    public abstract void login();

    public abstract void logout(GameData gameData);

    /**
     * amount and channelId come as integers and every other pay detail as a string, with the role
     * data in gameData.
     */
    public abstract void pay(int amount, String productId, String productName, String productDesc, String pointRate,
                             String pointName, String orderTitle, String payExtra, int channelId, GameData gameData);

    public abstract void exit();

    public void attachBaseContext(Context context) {
    }

    public void appOnCreate(Context context) {
    }

    public void onResetActivity(Activity activity) {
    }

    public int getLogoutType() {
        return 0;
    }

    public boolean isGuest() {
        return false;
    }

    public void guestUpgrade() {
    }

    public void onExitGame(GameData gameData) {
    }

    /**
     * Each has-method answers false until it is overridden, and the matching open-method does
     * nothing until then, so both must be overridden for the feature to work.
     */
    public boolean hasForum() {
        return false;
    }

    public void openForum() {
    }

    public boolean hasPlatformCenter() {
        return false;
    }

    public void openPlatformCenter() {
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

    public void onEnterGame(GameData gameData) {
    }

    public void onCreatRole(GameData gameData) {
    }

    public void onLevelUp(GameData gameData) {
    }

    public void openLoginPage() {
    }

    public void openHomePage() {
    }

    /**
     * A generic hook that takes a function name and its parameter string; it ignores both unless
     * it is overridden.
     */
    public void callOtherFunction(String functionName, String functionParam) {
    }

    public void onStartGame(GameData gameData) {
    }

    public void onResumeGame(GameData gameData) {
    }

    public void onPauseGame(GameData gameData) {
    }

    public void onStopGame(GameData gameData) {
    }

    public void onRestartGame() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Gets the activity result together with the game's current GameData.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
