/*
 * Entry points for the device id: initialization prepares the id manager and then starts the
 * device info reporter, and reads ask the manager for its saved id.
 */
package com.elvano.openid.base;

import android.content.Context;

import com.elvano.analysis.yzid.YZIDDeviceInfoReportHelper;
import com.elvano.analysis.yzid.YZIDManager;

/**
 * 设备 id（elvano_id）：initYZID 生成或读回并保存，同时启动每日的设备信息上报；getElvanoId 读已保存的值。
 */
public class ElvanoSDK {

    public static void initYZID(Context context, boolean isPrivacy) {
        YZIDManager.getInstance().init(context);
        YZIDDeviceInfoReportHelper.getInstance().start(context);
    }

    public static String getElvanoId(Context context) {
        return YZIDManager.getInstance().getYZIDFromSp(context);
    }
}
