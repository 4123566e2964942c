/*
 * Wraps OpenIdSDK to initialise and read device identifiers, gated by the AnalysisSDK isHttpReport
 * flag. init runs the id and OAID initialisers once. Each getter first triggers init if it has not
 * run yet, then returns an empty or "0" value when the flag is off. getShumeiId and getElvanoId
 * cache their results in static Constants fields, and a cached value is returned before the
 * context and flag checks.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.openid.base.OpenIdSDK;

public class OpenIdUtils {
    private boolean isInit = false;
    public  String gameId = "";

    OpenIdUtils() {}

    public static OpenIdUtils getInstance() {
        return OpenIdUtils$InstanceImpl.mInstance;
    }

    /**
     * Stores gameId and passes it to OpenIdSDK. This path does not check isHttpReport and silently
     * ignores any failure.
     */
    public void setGameId(Context context,String gameId){
        this.gameId = gameId;
        try{
            initShumeiId(context,gameId);
        }catch (Throwable throwable){}
    }

    public void init(Context context, boolean isOverSeas) {
        if (!AnalysisSDK.getInstance().isHttpReport) {
            AnalysisLog.d("OpenId", "用户未授权，停止openid的初始化(隐私合规)!");
            return;
        }
        // isInit is set even if both initialisers threw, so a failed initialisation is not
        // retried. While the flag is off, isInit stays false and every getter calls init again.
        if (!isInit) {
            try {
                initYzId(context, isOverSeas);
            }catch (Throwable throwable){
            }
            try {
                initOaid(context, isOverSeas);
            }catch (Throwable throwable){}
            isInit = true;
        } else {
            AnalysisLog.d("OpenId", "已经初始化,无需重复初始化");
        }
    }

    /**
     * init uses the AnalysisSDK isForeign flag, but the OAID read uses the isOverSeas argument, so
     * the two can differ.
     */
    public String getOaid(Context context, boolean isOverSeas) {
        if (!isInit) {
            init(context, AnalysisSDK.getInstance().isForeign);
        }
        if (!AnalysisSDK.getInstance().isHttpReport) {
            AnalysisLog.d("OpenId", "getOaid 用户未授权，停止openid的初始化(隐私合规)!");
            return "";
        }
        return OpenIdSDK.getInstance().getOaid(context, isOverSeas);
    }

    public void initOaid(Context context, boolean isOverSeas) {
        OpenIdSDK.getInstance().initOAID(context, isOverSeas);
    }

    public void initShumeiId(Context context, String gameId) {
        OpenIdSDK.getInstance().initShumeiId(context, gameId);
    }

    public String getShumeiId(Context context) {
        if (!TextUtils.isEmpty(Constants.shumeiId)) {
            AnalysisLog.d("getShumeiId", "");
            return Constants.shumeiId;
        }
        if (context == null) {
            return "";
        }
        if (!isInit) {
            init(context, AnalysisSDK.getInstance().isForeign);
        }
        if (!AnalysisSDK.getInstance().isHttpReport) {
            AnalysisLog.d("OpenId", "getShumeiId 用户未授权，停止openid的初始化(隐私合规)!");
            // Without the flag this returns "0", whereas getElvanoId and getOaid return "" in the
            // same case.
            return "0";
        }
        Constants.shumeiId = OpenIdSDK.getInstance().getShumeiId(context);
        return Constants.shumeiId;
    }

    public void initYzId(Context context, boolean isOverSeas) {
        OpenIdSDK.getInstance().initElvanoId(context, isOverSeas);
    }

    public String getElvanoId(Context context) {
        if (!TextUtils.isEmpty(Constants.elvanoId)) {
            AnalysisLog.d("", "");
            return Constants.elvanoId;
        }
        if (context == null) {
            return "";
        }
        if (!isInit) {
            init(context, AnalysisSDK.getInstance().isForeign);
        }
        if (!AnalysisSDK.getInstance().isHttpReport) {
            AnalysisLog.d("OpenId", "");
            return "";
        }
        Constants.elvanoId = OpenIdSDK.getInstance().getElvanoId(context);
        return Constants.elvanoId;
    }
}
