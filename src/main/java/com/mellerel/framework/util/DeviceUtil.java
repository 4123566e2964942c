/*
 * Gathers device, network and carrier details as strings; each static method reads Build fields or
 * a system service on its own, with no shared state. Reads that need READ_PHONE_STATE catch the
 * SecurityException and fall back to a fixed value instead of throwing: "0" for the IMEI, "" for
 * the carrier, "other" for the network type. getDeviceID and getDeviceIDNew build identifiers from
 * these pieces with underscore separators. getNetWork passes mobile connections to
 * isFastMobileNetwork for a 2G/3G/4G label.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elvano.bcore.base.BCoreLog;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceUtil {

	private static String sLogTag = "DeviceUtil";

	/**
	 * Builds "35" plus seven digits, each the length mod 10 of a Build string (a BOARD of length 7
	 * adds "7", a MODEL of length 12 adds "2"), then makes a UUID whose high half is that string's
	 * hash and whose low half is the serial's hash.
	 */
	public static String getUniquePsuedoID() {
		// 获取手机的唯一标志码

		String psuedo_uniqueID = "35" + +Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length()
				% 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10;

		String serial = null;
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			return new UUID(psuedo_uniqueID.hashCode(), serial.hashCode()).toString();
		} catch (Exception exception) {
			// Reached when SERIAL cannot be read by reflection or is null; the low half then
			// becomes a fixed constant, so the ID depends on the Build lengths alone.
			return new UUID(psuedo_uniqueID.hashCode(), -905839116).toString();
		}
	}

	public static String getDeviceID(Activity act) {
		String imei = getDeviceIDIMEI(act.getApplicationContext());
		// With no readable IMEI this gives "0_0_0".
		return "" + imei + "_0_0";
	}

	public static String getDeviceIDIMEI(Context ctx) {
		// 用TelephonyManager Tries to return a unique device ID.
		// 这里需要权限
		// <uses-permission android:name="android.permission.READ_PHONE_STATE" />
		// 这里如果权限不够,下面函数会报错
		String szImei = "0";
		// A missing permission, a null ID or any other failure leaves the result at "0".
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imeitmp = telephonyManager.getDeviceId();
			MelleRelLog.d(sLogTag, "imei = " + imeitmp);
			if (imeitmp != null) {
				szImei = imeitmp;
			}
		} catch (SecurityException e) {
			// 没有权限
			MelleRelLog.e(sLogTag, "telephonyManager.getDeviceId 权限不够");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return szImei;
	}

	public static String getDeviceIDNew(Activity act) {

		StringBuffer strBuffer = new StringBuffer();
		// 第一部分PsuedoID
		strBuffer.append(getUniquePsuedoID());
		strBuffer.append("_");

		// 第二部分android id
		Settings.Secure secureTool = null;
		// getString and ANDROID_ID are static, so the null reference is never dereferenced; an
		// empty or null ID is replaced by "0", giving a result like "<uuid>_0_0".
		String android_id = secureTool.getString(act.getContentResolver(), secureTool.ANDROID_ID);
		if (TextUtils.isEmpty(android_id)) {
			android_id = "0";
		}
		strBuffer.append(android_id);
		strBuffer.append("_0");
		BCoreLog.d("getDeviceIDNew  = "+strBuffer.toString());
		return strBuffer.toString();
	}

	public static String getDeviceIMEI(Activity act) {
		return getDeviceIDIMEI(act.getApplicationContext());
	}

	public static String getDisplayMetrics(Context ctx) {

		DisplayMetrics dm = new DisplayMetrics();
		// Returned unchanged when no window manager is available; otherwise the default display
		// gives a value such as "1080*2340".
		String windowInfo = "-1*-1";
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		if (null != wm) {
			wm.getDefaultDisplay().getMetrics(dm);
			windowInfo = dm.widthPixels + "*" + dm.heightPixels;
		}
		return windowInfo;
	}

	public static String getDivaceName() {
		return Build.MANUFACTURER;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getMODEL() {
		String MODEL = Build.MODEL;
		MelleRelLog.d("StatisticsUtil", "MODEL:=" + MODEL);
		return MODEL;
	}

	public static String getNetWork(Context ctx) {
		// The text "null", not a null reference, means no connected network; a connected type
		// other than WIFI or MOBILE gives "".
		String retval = "null";
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info != null && info.isConnected()) {
			retval = info.getTypeName();
			if (retval.equalsIgnoreCase("WIFI")) {
				retval = "WIFI";
			} else if (retval.equalsIgnoreCase("MOBILE")) {
				retval = isFastMobileNetwork(ctx);
			} else {
				retval = "";
			}
		}
		return retval;
	}

	public static String getPhoneNumber(Context con) {
		// Always returns "-1"; the context is not used.
		String phoneNumber = "-1";
		MelleRelLog.d("StatisticsUtil", "phoneNumber:=" + phoneNumber);
		return phoneNumber;
	}

	public static String getProvidersName(Context ctx) {

		String ProvidersName = "";
		// 返回唯一的用户ID;就是这张卡的编号神马的
		// 这里需要权限
		// <uses-permission android:name="android.permission.READ_PHONE_STATE" />
		// 这里如果权限不够,下面函数会报错
		String IMSI = null;
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonyManager) {
			try {
				IMSI = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				// 没有权限
				MelleRelLog.e(sLogTag, "telephonyManager.getSubscriberId 权限不够");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null IMSI, or a prefix not listed below, leaves the result as "".
		if (IMSI != null) {
			System.out.println(IMSI);
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				ProvidersName = "chinaMobile";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "chinaUnicom";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ProvidersName = "chinaTelecom";
			} else if (IMSI.startsWith("46020")) {
				ProvidersName = "chinaTietong";
			}
		}
		return ProvidersName;
	}

	public static String getSDKVer() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getUUID(Context ctx) {
		// A fresh random value on each call, uppercased; the context is not used.
		String guid = new UUID(new Random().nextLong(), new Random().nextLong()).toString().toUpperCase();
		MelleRelLog.d("StatisticsUtil", "guid:=" + guid);
		return guid;
	}

	public static String replace(String str) {
		// The pipe is escaped because replaceAll takes a regex, in which a bare | means
		// alternation; "a|b|c" becomes "a#b#c".
		return str.replaceAll("\\|", "#");
	}

	private static String isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "null"; // Unknown
		// 这里需要权限
		// <uses-permission android:name="android.permission.READ_PHONE_STATE" />
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		// On SecurityException networkType stays UNKNOWN, which falls to the default branch and
		// returns "other".
		try {
			networkType = telephonyManager.getNetworkType();
		} catch (SecurityException e) {
			// 没有权限
			MelleRelLog.e(sLogTag, "telephonyManager.getNetworkType 权限不够");
		}
		// Any type not listed below is reported as "other".
		switch (networkType) {
		// 2G
		case TelephonyManager.NETWORK_TYPE_CDMA: // 电信的2g
		case TelephonyManager.NETWORK_TYPE_1xRTT: // 联通的2g
		case TelephonyManager.NETWORK_TYPE_EDGE: // 移动和联通的2g
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "2G";
		// 3G
		case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信到3g
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		// 4G
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "other";
		}
	}

}
