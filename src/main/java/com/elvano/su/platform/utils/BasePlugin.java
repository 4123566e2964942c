package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Context;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.platform.MelleRelPlatformTemplate;

/**
 * Base of a channel plugin: the template's calls under the names a channel plugin implements. Login
 * and exit hand the plugin the game's current data.
 */
public abstract class BasePlugin extends MelleRelPlatformTemplate {

    public abstract void loginMode2(GameData gameData);

    public abstract void exit(GameData gameData);

    public void applicationOnCreate(Context context) {
    }

    public void setActivity(Activity activity) {
    }

    /** Tells the game whether an update is needed; a plugin answers through callCheckVersionResult. */
    public void checkVersion() {
    }

    @Override
    public void appOnCreate(Context context) {
        applicationOnCreate(context);
    }

    @Override
    public void onResetActivity(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void login() {
        loginMode2(PlatformData.getInstance().getGameData().convert());
    }

    @Override
    public void exit() {
        exit(PlatformData.getInstance().getGameData().convert());
    }
}
