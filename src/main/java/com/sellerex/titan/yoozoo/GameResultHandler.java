/*
 * Holds an l0_2 built with 17 and this object; exit, logout and pay do nothing, and
 * getMelleRelListener ignores its argument and returns the sdkListener of
 * YoozooSdkHolder.instance.
 */
package com.sellerex.titan.yoozoo;

import androidx.appcompat.app.l0_2;

import yoozoosdk.YoozooSdkHolder;

import com.sellerex.titan.GameApp;
import com.mellerel.openapi.OnMelleRelListener;

public class GameResultHandler {

    public l0_2 callbackHandler;

    public GameResultHandler() {
        this.callbackHandler = new l0_2(17, this);
    }

    public void exit(String param) {
    }

    public void logout(String param) {
    }

    public void pay(String param) {
    }

    public static OnMelleRelListener getMelleRelListener(GameApp gameApp) {
        return YoozooSdkHolder.instance.sdkListener;
    }
}
