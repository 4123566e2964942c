/*
 * Turns each battery broadcast into a level fraction with two decimals and stores it through
 * Tools.setBattery.
 */
package com.elvano.analysis.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * 电量广播：记录当前电量比例，如 "0.85"
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Skips missing extras (-1) and a zero scale; level 85 of scale 100 gives "0.85", and
        // Locale.US keeps the decimal point a dot.
        if (level >= 0 && scale > 0) {
            Tools.setBattery(String.format(Locale.US, "%.2f", level / (float) scale));
        }
    }
}
