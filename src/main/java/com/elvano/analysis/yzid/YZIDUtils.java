/*
 * Static helpers that read device properties used to build the device id: an IMEI slot, a string
 * built from build-property lengths, the Android ID and the wlan0 hardware address. The Android ID
 * is cached in a static field after its first lookup.
 */
package com.elvano.analysis.yzid;

import com.elvano.analysis.AnalysisLog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YZIDUtils {

    /**
     * Always returns an empty string; the context is not read.
     */
    public static String getPhoneImei(Context context) {
      return "";
    }

    private static String androidId;
    /***
     * 拼接唯一设备
     **/
    public static String getPesudoUniqueID() {
        // Concatenates the lengths of thirteen Build fields as decimal text, not their values. For
        // example, a BOARD of length 5 and a BRAND of length 6 start the string with "56", and
        // devices whose fields have equal lengths give the same result.
        String m_szLongID = "" + Build.BOARD.length() + Build.BRAND.length() + Build.CPU_ABI.length() +
                Build.DEVICE.length() + Build.DISPLAY.length() + Build.HOST.length() + Build.ID.length() +
                Build.MANUFACTURER.length() + Build.MODEL.length() + Build.PRODUCT.length() + Build.TAGS.length() +
                Build.TYPE.length() + Build.USER.length();
        return m_szLongID;
    }

    /**
     * 获取Android_ID
     **/
    public static String getANDROID_ID(Context context) {

        // The result is cached after the first call, including the fallback "0" used when the
        // setting is empty or the lookup throws, so a failed first read is never retried.
        try {
            if (androidId == null) {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "0";
                }
            }
        } catch (Throwable throwable) {
            androidId = "0";
        }

        return androidId;
    }

    /**
     * 获取mac
     **/
    private static String getMacAddress() {
        String mac = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat" + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = input.readLine();
            if (line != null) {
                mac = line.trim();
            }
        } catch (IOException e) {
        }
        return mac;
    }

    /**
     * 获取mac
     **/
    private static String getMacDefault(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            try {
                info = wifi.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                return null;
            }
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Throwable t) {
            mac = "";
        }
        return mac;
    }

    /**
     * 获取mac
     **/
    private static String getMacFromHardware() {
        try {
            // Only an interface named wlan0, in any case, is examined. The method returns null if
            // none exists, if that interface has no hardware address, or if enumeration throws.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            AnalysisLog.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                AnalysisLog.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("", b));
                }

                // The last character of the built string is removed whenever the string is
                // non-empty.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取mac
     **/
    public static String getMacFromHardware(Context context) {
        // Colons are stripped from the hardware address. A null or empty result returns null, as
        // does any failure, and the context argument is not read.
        String mac = null;
        try {
            mac = getMacFromHardware();
            if (mac != null) {
                AnalysisLog.d("Utils", "android 7以后 的方式获取的mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("")) {
                    return mac;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AnalysisLog.d("Utils", "");
        return null;
    }
}
