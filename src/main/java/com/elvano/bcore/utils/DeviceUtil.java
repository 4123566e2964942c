/*
 * Collects device properties as strings: build fields, locale, screen size, network type, and
 * device ids built from a pseudo id derived from the build, the Android id from DeviceInfo and a
 * final "0". The telephony getters here return fixed values (IMEI and IMSI "0", phone number "-1",
 * operator "other") instead of querying the device. Each id builder hands the context to
 * DeviceInfo before asking for the Android id, and the foreign flag from BCoreUrls decides which
 * parts the id contains.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Returns a UUID string whose high bits are the hash of the digit string below and whose low
     * bits are the hash of the serial, or a fixed constant when reading SERIAL fails; the same
     * build and serial always give the same id.
     */
    public static String getUniquePsuedoID() {
        // Each length mod 10 adds one digit after "35", e.g. a BOARD of length 12 and a BRAND of
        // length 7 add "27", giving a nine-character string in all.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        try {
            // SERIAL is read by reflection; any failure falls back to a fixed value
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    /**
     * Falls back to "1.0" when the release string is null or empty.
     */
    public static String getAndroidVerion() {
        String version = Build.VERSION.RELEASE;
        return TextUtils.isEmpty(version) ? "1.0" : version;
    }

    /**
     * Format is pseudo id, Android id (or "0" when empty) and a final "0", joined by underscores;
     * unlike getDeviceId it includes the pseudo id whatever the foreign flag.
     */
    public static String getDeviceIDNew(Activity activity) {
        StringBuffer deviceId = new StringBuffer();

        deviceId.append(getUniquePsuedoID());
        deviceId.append("_");
        DeviceInfo.getInstance().setContext(activity);
        String androidId = DeviceInfo.getInstance().getAndroidId();
        deviceId.append(TextUtils.isEmpty(androidId) ? "0" : androidId);
        deviceId.append("_");
        deviceId.append("0");
        BCoreLog.d("getDeviceIDNew  = "+deviceId.toString());
        return deviceId.toString();
    }

    /**
     * Returns "<pseudo>_<androidId>_0" when the foreign flag is set and "0_<androidId>_0"
     * otherwise; an empty Android id is written as "0", so no part is empty.
     */
    public static String getDeviceId(Context context) {
        StringBuffer deviceId = new StringBuffer();
        if (BCoreUrls.getInstance().isForeign()) {
            deviceId.append(getUniquePsuedoID());
            deviceId.append("_");
        } else {
            deviceId.append("0");
            deviceId.append("_");
        }
        DeviceInfo.getInstance().setContext(context);
        String androidId = DeviceInfo.getInstance().getAndroidId();
        deviceId.append(TextUtils.isEmpty(androidId) ? "0" : androidId);
        deviceId.append("_");
        deviceId.append("0");

        return deviceId.toString();
    }

    public static String getDeviceIdImei(Context context) {
        return "0";
    }

    public static String getDivaceName() {
        return Build.MANUFACTURER;
    }

    public static String getIMSIValue(Context context) {
        return "0";
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetOperator(Context context) {
        String operator = "other";
        return operator;
    }

    public static String getPhoneNumber(Context context) {
        return "-1";
    }

    /**
     * Reports width*height in pixels, e.g. "1080*2340". An Activity gives the metrics of its
     * window's default display, other contexts their resource metrics; the context must not be
     * null.
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Picks one id: the Android id (or "0") when the foreign flag is set; otherwise the IMEI value
     * unless it is "0", else the Android id. Since getDeviceIdImei returns "0", both branches end
     * up returning the Android id.
     */
    public static String getNewDeviceID(Context context) {
        DeviceInfo.getInstance().setContext(context);
        String androidId = DeviceInfo.getInstance().getAndroidId();
        String IMEI = "0";
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }
        if (BCoreUrls.getInstance().isForeign()) {
            return androidId;
        } else {
            IMEI = getDeviceIdImei(context);
            if ("0".equals(IMEI)) {
                return androidId;
            } else {
                return IMEI;
            }
        }
    }

    /**
     * Maps the active connection to a label: Wi-Fi gives the system type name, mobile gives "2G",
     * "3G", "4G" or "WAP" by subtype, and no connection, a connection of any other type or a
     * SecurityException give "NETWORK UNAVAILABLE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            return "NETWORK UNAVAILABLE";
        }
        NetworkInfo info = null;
        try {
            // Without the network-state permission this call throws SecurityException; it is
            // swallowed and info stays null, so the result is the unavailable label.
            info = connManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        String networkType = "NETWORK UNAVAILABLE";
        if ((info != null) && (info.isConnected())) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                networkType = info.getTypeName();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                networkType = "3G";
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "3G";
                        break;
                    // Subtypes not listed above are matched by name against the three constants
                    // below, ignoring case; "wcdma" gives "3G", any other name "WAP".
                    default:
                        /** Unable to detect network subtype, try get actual subtypename **/
                        String subtypeName = info.getSubtypeName();
                        if (TdScdmaNetworkType.equalsIgnoreCase(subtypeName) ||
                                WcdmaNetworkType.equalsIgnoreCase(subtypeName) ||
                                Cdma2000NetworkType.equalsIgnoreCase(subtypeName)) {
                            networkType = "3G";
                            break;
                        } else {
                            networkType = "WAP";
                            break;
                        }
                }
            }
        }
        return networkType;
    }

    /**
     * Subtype names that the default branch of getNetworkType counts as 3G.
     */
    private static final String TdScdmaNetworkType = "TD-SCDMA";
    private static final String WcdmaNetworkType = "WCDMA";
    private static final String Cdma2000NetworkType = "CDMA2000";

    /**
     * Returns true when there is no ConnectivityManager or when any exception occurs, so false
     * only means the active network was read and is missing or not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = true;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            result = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
        }
        return result;
    }
}
