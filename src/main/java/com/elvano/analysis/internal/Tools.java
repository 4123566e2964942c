/*
 * Static helpers used by an analytics layer to read device, network, storage and app facts and to
 * store small values in SharedPreferences. Many getters keep their first non-empty result in a
 * Constants field and return it on later calls, so the first lookup decides the value for the
 * process. Some network probes run shell commands such as getprop, ip, ping and traceroute, read
 * their standard output and always hand the Process to closeProcess. Ad id, public IP and mobile
 * signal strength arrive through callbacks instead of return values, because they run on another
 * thread, a request handler or a telephony listener. Several getters return fixed placeholders
 * instead of reading the device.
 */
package com.elvano.analysis.internal;

import outline.FaqKeys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.callback.OnIpAndLocalDnsCallback;
import com.elvano.analysis.yzid.YZIDUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Holds no instance state; the mutable static state is the battery string and the root-check cache
 * below, while other cached values live in Constants fields.
 */
public final class Tools {

    private static String mBattery = "1.00"; // 默认是1.00

    // root标志
    private static int systemRootState = Tools.kSystemRootStateUnknow;
    /**
     * Three-state cache for isRootSystem: it starts as unknown (-1), and the first check stores
     * enabled (1) or disabled (0), so the su file scan runs at most once per process.
     */
    private static final int kSystemRootStateUnknow = -1;
    private static final int kSystemRootStateEnable = 1;
    private static final int kSystemRootStateDisable = 0;

    /**
     * Returns the cached Constants.androidVerion when it is non-empty; otherwise it builds the
     * value from "Android" plus Build.VERSION.RELEASE, using "1.0" when the release string is
     * empty, and stores it for later calls.
     */
    public static String getAndroidVerion() {
        String version;
        if (!TextUtils.isEmpty(Constants.androidVerion)) {
            AnalysisLog.d("getAndroidVerion", "androidVerion不为空");
            return Constants.androidVerion;
        }
        version = Build.VERSION.RELEASE;
        return Constants.androidVerion = FaqKeys.startBuilder("Android")
                .append(TextUtils.isEmpty(version) ? "1.0" : version).toString();
    }

    /**
     * 获得设备硬件标识
     *
     * @return 设备硬件标识
     */
    public static String getUniquePsuedoID() {
        // Cached in Constants.uniquePsuedoID, so the UUID is computed once per process and is then
        // returned unchanged.
        String serial;
        if (!TextUtils.isEmpty(Constants.uniquePsuedoID)) {
            AnalysisLog.d("getUniquePsuedoID", "uniquePsuedoID不为空");
            return Constants.uniquePsuedoID;
        }
        // Each appended digit is one field's length modulo 10; for example, a 7-character BOARD
        // adds 7 and a 12-character MODEL adds 2, so the result is a fixed prefix followed by
        // seven digits.
        String m_szDevIDShort = FaqKeys.startBuilder("35").append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10)
                .append(Build.DEVICE.length() % 10).append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).toString();
        try {
            // Build.SERIAL is read through reflection, and any failure falls back to the literal
            // "serial" so a UUID is still produced; the short string's hashCode becomes the high
            // 64 bits and the serial's hashCode becomes the low 64 bits.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return Constants.uniquePsuedoID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception exception) {
            serial = "serial";
        }
        return Constants.uniquePsuedoID = (new UUID(m_szDevIDShort.hashCode(), serial.hashCode()))
                .toString();
    }

    /**
     * 检测存储权限是否开启
     *
     * @param context 上下文
     * @return 存储权限是否可用
     */
    public static boolean canCacheDBInSDCard(Context context) {
        String localSDPath;
        // Returns false at once unless the write permission is granted, so no directory is created
        // without it.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The analysisSDK folder is created under the external storage root only when the
            // media is mounted; the result is true when the folder already exists or mkdirs
            // succeeds, and false on any exception.
            localSDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/analysisSDK";
            try {
                File file = new File(localSDPath);
                return file.exists() || file.mkdirs();
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }

    /**
     * 查看wifi强度.
     *
     * @param context 上下文
     * @return rssi rssi
     */
    public static String checkWifiState(Context context) {
        int rssi;
        // Returns the RSSI of the current Wi-Fi connection in dBm as a string, for example "-55",
        // or "0" when Wi-Fi is not connected or WifiManager is unavailable.
        if (isWifiConnect(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "0";
            }
            rssi = wifiManager.getConnectionInfo().getRssi();
            AnalysisLog.d("wifi 强度", String.valueOf(rssi));
            return String.valueOf(rssi);
        } else {
            AnalysisLog.d("无wifi连接", "0");
            return "0";
        }
    }

    /**
     * 创建保存的long类型数据.
     *
     * @param context context
     * @param name name
     * @param key key
     * @param value value
     * @return return
     */
    public static boolean createSaveLong(Context context, String name, String key, Long value) {
        SharedPreferences cache = null;
        cache = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded; a null value would
        // fail when it is unboxed for putLong.
        return cache.edit().putLong(key, value).commit();
    }

    /**
     * 创建保存的string类型数据.
     *
     * @param context context
     * @param name name
     * @param key key
     * @param value value
     * @return return
     */
    public static boolean createSaveString(Context context, String name, String key, String value) {
        SharedPreferences cache = null;
        cache = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
        // Same synchronous commit as createSaveLong, into the named private preferences file.
        return cache.edit().putString(key, value).commit();
    }

    /**
     * Decodes Base64 with DEFAULT flags and builds the text with the platform default charset, so
     * it reverses toBase64fromString on the same device; malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static final String deBase64fromString(String userInfo) {
        return new String(Base64.decode(userInfo, Base64.DEFAULT));
    }

    public static String getANDROID_ID(Context context) {
        return YZIDUtils.getANDROID_ID(context);
    }

    /**
     * 获取电池信息.
     *
     * @return return
     */
    public static String getBattery() {
        // Returns the last non-empty value passed to setBattery, or the initial "1.00".
        return mBattery;
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String saveName, String key) {
        SharedPreferences cache = null;
        cache = context.getSharedPreferences(saveName, Activity.MODE_PRIVATE);
        return cache.getBoolean(key, false);
    }

    public static String getBrand() {
        return android.os.Build.MODEL;
    }

    /**
     * Lists every supported ABI, each followed by a comma including the last, for example
     * "arm64-v8a,armeabi-v7a,"; it is cached in Constants.cpuAbi, and an empty list is recomputed
     * on each call because the empty-string check fails.
     */
    public static String getCpuAbi() {
        if (!TextUtils.isEmpty(Constants.cpuAbi)) {
            AnalysisLog.d("getCpuAbi", "cpuAbi不为空");
            return Constants.cpuAbi;
        }
        StringBuilder cpuInfo = new StringBuilder();
        for (String cpu : Build.SUPPORTED_ABIS) {
            cpuInfo.append(cpu).append(',');
        }
        return Constants.cpuAbi = cpuInfo.toString();
    }

    /**
     * 获取设备cookie.
     *
     * @param c 上下文
     * @return return
     */
    public static String getDeviceCookie(Context c) {
        // The cookie lives in the default SharedPreferences under "device_cookie", so it is
        // generated once and reused until app data is cleared.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        String key = "device_cookie";
        String cookie = sp.getString(key, "");
        if (!TextUtils.isEmpty(cookie)) {
            return cookie;
        }

        // generate new cookie
        Random r = new Random();
        char temp;
        char[] chars = new char[8];
        // Each of the 8 characters first picks a base of 65 ('A') or 97 ('a') and then adds 0 to
        // 25, so every character is an ASCII letter in either case; for example, base 97 plus 3
        // gives 'd'.
        for (int i = 0; i < 8; i++) {
            temp = (char) (r.nextInt(2) % 2 == 0 ? 65 : 97);
            chars[i] = (char) (r.nextInt(26) + temp);
        }
        cookie = String.valueOf(chars);
        sp.edit().putString(key, cookie).commit();
        return cookie;
    }

    /**
     * Fixed placeholder value; the context is not read.
     */
    public static String getDeviceId(Context context) {
        return "0_0_0";
    }

    public static String getDeviceUser(Context context) {
        return Build.USER;
    }

    /**
     * 通过命令行或者ConnectivityManager获取DNS
     *
     * @param context 上下文.
     * @return DNS
     */
    public static String getDns(Context context) {
        // getprop output is tried first; ConnectivityManager is asked only when the command yields
        // no server.
        String[] dnsServers = getDnsFromCommand();
        if (dnsServers.length == 0) {
            dnsServers = getDnsFromConnectionManager(context);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dnsServers.length; i++) {
            sb.append(dnsServers[i]);
            if (i < dnsServers.length - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * 使用getprop命令获取DNS
     *
     * @return 获取的DNS
     */
    private static String[] getDnsFromCommand() {
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        LineNumberReader lineNumberReader;
        String line;
        String dnskey;
        String dnshost;
        InetAddress address;
        String hostAddress;
        LinkedList<String> servers = new LinkedList<String>();

        Process process = null;
        try {
            // getprop prints one property per line in the form "[key]: [value]".
            process = Runtime.getRuntime().exec("getprop");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            lineNumberReader = new LineNumberReader(inputStreamReader);
            while ((line = lineNumberReader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                dnskey = line.substring(1, split);
                dnshost = line.substring(split + 4, line.length() - 1);
                // Only keys ending in .dns or .dns1 to .dns4 count, which covers names such as
                // net.dns1 and per-interface DNS properties.
                if (dnskey.endsWith(".dns")
                        || dnskey.endsWith(".dns1")
                        || dnskey.endsWith(".dns2")
                        || dnskey.endsWith(".dns3")
                        || dnskey.endsWith(".dns4")) {
                    // getByName resolves literal addresses without a lookup; any exception ends
                    // the whole read loop, but servers collected before it are still returned.
                    address = InetAddress.getByName(dnshost);
                    if (address == null) {
                        continue;
                    }
                    hostAddress = address.getHostAddress();
                    if (hostAddress == null || hostAddress.length() == 0) {
                        continue;
                    }
                    servers.add(hostAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeProcess(process);
        }
        // Empty results become a zero-length array so getDns can test length instead of null.
        return servers.isEmpty() ? new String[0] : servers.toArray(new String[servers.size()]);
    }

    /**
     * Closes all three pipes before destroy; an IOException on one close skips the remaining
     * closes, but destroy still runs, and a null process is ignored.
     */
    private static void closeProcess(Process process) {
        if (process == null) {
            return;
        }
        try {
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException e) {
            // ignore
        }
        process.destroy();
    }

    /**
     * Gathers DNS servers from every network whose type matches the active network, for example
     * all Wi-Fi networks when Wi-Fi is active; a null context, manager or active network gives an
     * empty array.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        ConnectivityManager conMgr;
        NetworkInfo activeNetwork;
        NetworkInfo info;
        LinkedList<String> servers = new LinkedList<String>();
        if (context == null) {
            return new String[0];
        }
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return new String[0];
        }

        activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return new String[0];
        }

        Network[] allNetworks = conMgr.getAllNetworks();
        for (Network network : allNetworks) {
            info = conMgr.getNetworkInfo(network);
            if (info == null || info.getType() != activeNetwork.getType()) {
                continue;
            }
            LinkProperties lp = conMgr.getLinkProperties(network);
            // getLinkProperties can return null for a network that disconnects between the two
            // calls; an exception thrown here is not caught by this method.
            List<InetAddress> addresses = lp.getDnsServers();

            for (InetAddress address : addresses) {
                servers.add(address.getHostAddress());
            }
        }
        return servers.isEmpty() ? new String[0] : servers.toArray(new String[servers.size()]);
    }

    /**
     * 获取路由IP.
     *
     * @return IP
     */
    public static String getEthernetRouteIpAddress() {
        String ethernetRouteIpAddress;
        Process process = null;
        String line;
        StringBuffer input;
        ethernetRouteIpAddress = "";
        BufferedReader reader1 = null;
        input = new StringBuffer();
        try {
            // Runs "ip route" and concatenates every output line with no separator, so multi-line
            // routing tables come back as one run-on string; an IOException gives whatever was
            // read so far.
            process = Runtime.getRuntime().exec("ip route");
            reader1 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = reader1.readLine()) != null) {
                input.append(line);
            }
            if (!"".equals(input.toString())) {
                ethernetRouteIpAddress = input.toString();
                return ethernetRouteIpAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeProcess(process);
        }
        return input.toString();
    }

    /**
     * 描述：获取设备制造商.
     *
     * @return return
     */
    public static String getFactory() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 功能描述：获取存储的指纹ID
     *
     * @param context 上下文
     * @return 指纹ID
     */
    public static String getFingerprintId(Context context) {
        // Reads the fingerprint id saved under "collect_sp_name"/"fingerprint_id" and caches it;
        // an empty stored value is also assigned, but the empty check makes the next call read the
        // preferences again.
        String fpId = "";
        if (!TextUtils.isEmpty(Constants.mFingerprintId)) {
            AnalysisLog.d("getFingerprintId", "mFingerprintId不为空");
            return Constants.mFingerprintId;
        }
        if (context != null) {
            try {
                fpId = getSaveString(context, "collect_sp_name", "fingerprint_id");
            } catch (Throwable e) {
                e.getMessage();
            }
            return Constants.mFingerprintId = fpId;
        }
        return fpId;
    }

    /**
     * The ad id is cached in the "analysis_sp_name" preferences; when it is present the listener
     * gets it synchronously on the caller's thread, otherwise a background fetch is started and
     * this method returns at once.
     */
    public static void getGoogleAdId(final Context context, final OnGoogleAdIdListener listener) {

        String googleAdId = getSaveString(context, "analysis_sp_name", "google_ad_id");
        if (TextUtils.isEmpty(googleAdId)) {
            // A one-shot single-thread executor runs the blocking AdvertisingIdClient call off the
            // caller's thread; shutdown afterwards lets the queued task finish and then lets the
            // thread exit.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String googleAdIdInner = null;
                    AdvertisingIdClient.Info adInfo;
                    try {
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                                == ConnectionResult.SUCCESS) {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            googleAdIdInner = adInfo.getId();
                        }
                        // The id is saved and the listener is called, on the background thread,
                        // only when a non-empty id was obtained; when Play services are
                        // unavailable or an exception is caught, the listener is never called.
                        if (!TextUtils.isEmpty(googleAdIdInner)) {
                            createSaveString(context, "analysis_sp_name", "google_ad_id", googleAdIdInner);
                            if (listener != null) {
                                listener.onResult(googleAdIdInner);
                            }
                        }
                        AnalysisLog.d("getGoogleAdId获取返回结果", "googleAdId = " + googleAdIdInner);

                    } catch (GooglePlayServicesNotAvailableException e) {
                        AnalysisLog.e("getGoogleAdId", "GooglePlayServicesNotAvailableException :" + e.getMessage(), e);
                    } catch (GooglePlayServicesRepairableException e) {
                        AnalysisLog.e("getGoogleAdId", "GooglePlayServicesRepairableException :" + e.getMessage(), e);
                    } catch (IOException e) {
                        AnalysisLog.e("getGoogleAdId", "IOException :" + e.getMessage(), e);
                    } catch (IllegalStateException e) {
                        //連接google play失敗 或其他狀況導致illegalstateException
                        AnalysisLog.e("getGoogleAdId", "IllegalStateException :" + e.getMessage(), e);
                    }
                }
            });
            executor.shutdown();
        } else {
            if (listener != null) {
                listener.onResult(googleAdId);
            }
            AnalysisLog.d("getGoogleAdId获取返回结果", "sp中googleAdId = " + googleAdId);
        }
    }

    /**
     * Delivers the response body of an HTTPS trace request through ReportHandler; the callback
     * receives "" in place of an empty or null body.
     */
    public static void getIPAndLocalDNS(final OnIpAndLocalDnsCallback callback) {

        ReportCallback reportCallback = new ReportCallback() {
            @Override
            public void onReportSuc(String ipAddress) {
                callback.onResult(TextUtils.isEmpty(ipAddress) ? "" : ipAddress);
            }
        };
        try {
            ReportHandler.getInstance().httpRequest("https://www.cloudflare.com/cdn-cgi/trace", reportCallback);
        } catch (Throwable e) {
            callback.onResult("");
            e.printStackTrace();
        }

    }

    public static String getIpAddress() {
        String ipAddress = "0.0.0.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * 本地ip地址
     *
     * @return Ipdetail
     */
    public static String getIpDetail() {
        // Produces JSON with "IPv4" from getIpAddress and "IPv6" from getIpv6Addr; if a put fails,
        // the object holds only the keys added before the failure.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("IPv4", Tools.getIpAddress());
            jsonObj.put("IPv6", Tools.getIpv6Addr());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Runs "ip -6 addr show" and keeps, from each line containing both inet6 and scope, the text
     * between them followed by '&'; for "inet6 fe80::1/64 scope link" that is "fe80::1/64&", so
     * the result always ends with '&' unless it is empty.
     */
    public static String getIpv6Addr() {
        String ipv6Text = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("/system/bin/ip -6 addr show");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("inet6") && line.contains("scope")) {
                    final int i_inet6 = line.indexOf("inet6");
                    final int i_scope = line.lastIndexOf("scope");
                    ipv6Text = ipv6Text + line
                            .substring(i_inet6 + 6, i_scope - 1) + "&";
                }
            }
        } catch (IOException e) {
            AnalysisLog.d("getIpv6Addr", "get ip error" + e);
        } finally {
            closeProcess(process);
        }
        return ipv6Text;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocation(Context c) {
        return "0.0,0.0";
    }

    private static String getMacAddress() {
        String macAddress = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macAddress = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * getMacAddress 获取mac地址
     *
     * @return mac地址String
     */
    public static String getMacAddress(Context context) {
        // Cached in Constants.macAddress; a null MAC from WifiInfo is stored, but the empty check
        // treats it as missing, so the next call asks WifiManager again.
        if (!TextUtils.isEmpty(Constants.macAddress)) {
            AnalysisLog.d("getMacAddress", "macAddress不为空");
            return Constants.macAddress;
        }

        // "-1" is the sentinel for a missing context, WifiManager or connection info, and it is
        // not cached.
        if (context == null || context.getApplicationContext() == null) {
            return "-1";
        }

        WifiManager wis = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wis == null) {
            return "-1";
        }
        WifiInfo info = null;
        // getConnectionInfo can throw SecurityException without the needed permission; it is
        // logged and treated as no info.
        try {
            info = wis.getConnectionInfo();
        } catch (SecurityException e) {
            AnalysisLog.w(Tools.class.getSimpleName(), "获取getConnectionInfo失败，可能是权限问题");
        } catch (Exception e) {
            AnalysisLog.d("getMacAddress", Log.getStackTraceString(e));
        }
        if (info != null) {
            return Constants.macAddress = info.getMacAddress();
        } else {
            return "-1";
        }
    }

    /**
     * 获取android当前可用内存大小，返回数据以字节为单位
     *
     * @param context 上下文
     * @return 大小，单位byte
     */
    public static String getMemAvailableSize(Context context) {
        //得到ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        //创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills MemoryInfo and returns availMem, the bytes currently available to the system, as a
        // decimal string.
        am.getMemoryInfo(mi);
        //返回当前系统的可用内存
        return mi.availMem + "";
    }

    /**
     * 获取android内存容量，返回数据以字节为单位
     *
     * @param context 上下文
     * @return 大小，单位byte
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getMemTotalSize(Context context) {
        //得到ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        //创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // totalMem is the total memory visible to the kernel, in bytes, returned as a decimal
        // string.
        am.getMemoryInfo(mi);
        //返回当前系统的总内存
        return mi.totalMem + "";
    }

    /**
     * 获取运行商信息
     *
     * @param c 上下文
     * @return 运行商信息
     */
    public static String getNetOperator(Context c) {
        return "other";
    }

    /**
     * 获取网络信号强度
     *
     * @param mCtx 上下文
     * @param dbmCallback 信号强度回调
     */
    public static void getNetSignal(Context mCtx, final DeviceInfo.DbmCallback dbmCallback) {
        // On Wi-Fi the callback gets the RSSI synchronously from checkWifiState; otherwise the LTE
        // value arrives later from the telephony listener, and any exception here answers "".
        try {
            if (Tools.isWifiConnect(mCtx)) {
                dbmCallback.onNetDbm(checkWifiState(mCtx));
            } else {
                getNetworkDbm(mCtx, dbmCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dbmCallback.onNetDbm("");
        }
    }

    /**
     * 获取网络信号强度
     *
     * @param context 上下文
     * @param callback 强度回调
     */
    public static void getNetworkDbm(Context context, final DeviceInfo.DbmCallback dbmCallback) {
        // Registers a listener for signal strength changes; the callback fires on the first
        // update, after which the listener unregisters itself in finally, so each call yields at
        // most one report.
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener mPhoneListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength con) {
                try {
                    Method[] methods = android.telephony.SignalStrength.class
                            .getMethods();
                    String rssi = "";
                    for (Method mthod : methods) {
                        // getLteDbm is looked up by name among the public methods, so the value
                        // stays "" when the method is absent and the callback still gets an
                        // answer.
                        if (mthod.getName().equals("getLteDbm")) {
                            rssi = (Integer) mthod.invoke(con) + "";
                        }
                    }
                    dbmCallback.onNetDbm(rssi);
                } catch (Exception e) {
                    e.printStackTrace();
                    dbmCallback.onNetDbm("");
                } finally {
                    // 只取一次信号强度，取完即注销监听
                    tm.listen(this, PhoneStateListener.LISTEN_NONE);
                }
            }
        };
        // With no TelephonyManager nothing is registered and the callback is never invoked.
        if (tm != null) {
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Maps the active connection to Wi-Fi's type name, "2G", "3G", "4G" or "WAP", and returns
     * "NETWORK UNAVAILABLE" for no manager, no permission, no connected network, or any other
     * network type such as Ethernet.
     */
    public static String getNetworkType(Context context) {
        String networkType;
        NetworkInfo info;
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return "NETWORK UNAVAILABLE";
        }
        try {
            info = connManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            AnalysisLog.w(Tools.class.getSimpleName(), "获取networkinfo失败，可能是权限问题");
            info = null;
        } catch (Exception e) {
            AnalysisLog.d("getNetworkType", Log.getStackTraceString(e));
            info = null;
        }
        if (info == null || !info.isConnected()) {

            return "NETWORK UNAVAILABLE";
        }

        if (ConnectivityManager.TYPE_WIFI == info.getType()) {

            return info.getTypeName();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

            // Subtypes are grouped by generation: EDGE, GPRS, CDMA, 1xRTT and iDEN are 2G; UMTS,
            // EVDO, HSPA variants and eHRPD are 3G; only LTE is 4G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE: {
                    networkType = "4G";
                    break;
                }
                // Unknown subtypes, including newer 5G values, are classified by name: three named
                // 3G standards map to "3G", and everything else falls through to "WAP".
                default:
                    String subtypeName = info.getSubtypeName(); // WAP, TD-SCDMA国内3G网络名称
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                            || "WCDMA".equalsIgnoreCase(subtypeName)
                            || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                        networkType = "3G";
                    } else {
                        networkType = "WAP";
                    }
                    break;
            }
            return networkType;
        } else {
            return "NETWORK UNAVAILABLE";
        }
    }

    /**
     * 获取new android_id
     *
     * @param c 上下文.
     * @return return
     */
    public static String getNewDeviceId(Context c) {
        return YZIDUtils.getANDROID_ID(c);
    }

    /**
     * Caches the context's package name in Constants.packageName; a null context returns ""
     * without caching.
     */
    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(Constants.packageName)) {
            AnalysisLog.d("getPackageName", "packageName不为空");
            return Constants.packageName;
        }
        if (context != null) {
            return Constants.packageName = context.getPackageName();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneImei(Context c) {
        return "";
    }

    public static String getPhoneNumber(Context c) {
        return "-1";
    }

    /**
     * 获取ping信息
     *
     * @param connectionTimes 连接次数.
     * @param ipAddress IP
     * @return ping输出
     */
    public static String getPingInfo(int connectionTimes, String ipAddress) {
        String ret;
        Process process = null;
        InputStream stdInputStream;
        BufferedReader stdReaderPing;
        String stdLinePing; //标准输出的一行
        StringBuilder dataPing = new StringBuilder();
        try {
            // Runs ping in quiet mode with -c connectionTimes, so the command stops after that
            // many probes, and this call blocks until the output closes; the lines are joined with
            // "\r\n", and any failure returns "".
            process = Runtime.getRuntime().exec(
                    "/system/bin/ping -q -c " + connectionTimes + " " + ipAddress);
            stdInputStream = process.getInputStream();
            stdReaderPing = new BufferedReader(new InputStreamReader(stdInputStream));

            while ((stdLinePing = stdReaderPing.readLine()) != null) {
                dataPing.append(stdLinePing + "\r\n");
            }
            ret = dataPing.toString();

        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        } finally {
            closeProcess(process);
        }
        return ret;
    }

    /**
     * Formats the display size as "width*height" in pixels, for example "1080*2340"; an Activity
     * reports its window's default display, and other contexts use the resource metrics.
     */
    public static String getResolution(Context context) {
        DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();
        // 判断是否非Activity调用,这种情况下displayMetrics还是默认值不能返回，需重新获取
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * Available bytes on the data partition are block size times available blocks, for example
     * 4096 × 1,000,000 = 4,096,000,000; a StatFs failure leaves both at 0 and returns "0".
     */
    public static String getRomAvailableSize(Context context) {
        File path;
        path = Environment.getDataDirectory();
        AnalysisLog.v("result", "getRomAvailableSize path=" + path);
        StatFs statFs = null;
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            statFs = new StatFs(path.getPath());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } catch (Exception e) {
            // ignore
        }
        return blockSize * availableBlocks + "";
    }

    public static String getRomTotalSize(Context context) {
        File path;
        path = Environment.getDataDirectory();
        AnalysisLog.v("result", "getRomTotalSize path=" + path);
        StatFs statFs = null;
        long blockSize = 0;
        long totalBlocks = 0;
        try {
            statFs = new StatFs(path.getPath());
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        } catch (Exception e) {
            // ignore
        }
        // Same product as getRomAvailableSize but with the total block count, so it reports the
        // partition's full size in bytes.
        return blockSize * totalBlocks + "";
    }

    public static String getRoutings(String ipaddr) {
        Process process = null;
        InputStream stdInputStream;
        BufferedReader stdReaderTrace;
        String stdLineTrace; //标准输出的一行
        StringBuilder dataTrace = new StringBuilder();
        String ret;
        try {
            // Runs traceroute to the given target and returns all output lines joined with "\r\n",
            // or "" on failure; it blocks until the command finishes.
            process = Runtime.getRuntime().exec("/system/bin/traceroute " + ipaddr);

            stdInputStream = process.getInputStream();
            stdReaderTrace = new BufferedReader(new InputStreamReader(stdInputStream));
            while ((stdLineTrace = stdReaderTrace.readLine()) != null) {
                dataTrace.append(stdLineTrace + "\r\n");
            }
            ret = dataTrace.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        } finally {
            closeProcess(process);
        }
        return ret;
    }

    /**
     * A missing key reads as -1, which callers can use as "never saved".
     */
    public static long getSaveLong(Context context, String saveName, String key) {
        SharedPreferences cache = null;
        cache = context.getSharedPreferences(saveName, Activity.MODE_PRIVATE);
        return cache.getLong(key, -1);
    }

    /**
     * A missing key reads as "", which getFingerprintId, getGoogleAdId and getYZADId treat as
     * absent.
     */
    public static String getSaveString(Context context, String saveName, String key) {
        SharedPreferences cache = null;
        cache = context.getSharedPreferences(saveName, Activity.MODE_PRIVATE);
        return cache.getString(key, "");
    }

    /**
     * Computes the diagonal in inches from pixels over dpi on each axis, rounded to the nearest
     * whole number.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 判断是否非Activity调用,这种情况下displayMetrics还是默认值不能返回，需重新获取
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // widthPixels / xdpi is int divided by float, so it is fractional; for example 1080 / 440
        // ≈ 2.45 and 2340 / 440 ≈ 5.32, the squares sum to about 34.3, the root is about 5.86, and
        // adding 0.5 before truncation gives "6".
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);// 英寸
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);// 英寸
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        return String.valueOf((int) (screenInches + 0.5));
    }

    /**
     * Returns the app's versionName, or "" when the package lookup fails or the version name is
     * unset.
     */
    public static String getVersionName(Context context) {
        String strVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            if (info != null) {
                strVersion = info.versionName;
            }
            return strVersion;
        } catch (Exception e) {
            AnalysisLog.d("getVersionName", Log.getStackTraceString(e));
            return strVersion;
        }
    }

    /**
     * Caches the ad id in Constants.yzADId; with isGoogle it reads the Play services id saved by
     * getGoogleAdId, otherwise it asks OpenIdUtils, and an empty result is looked up again on the
     * next call.
     */
    public static String getYZADId(Context context, boolean isGoogle) {
        if (!TextUtils.isEmpty(Constants.yzADId)) {
            AnalysisLog.d("getYZADId", "yzADId不为空");
            return Constants.yzADId;
        }
        if (context != null) {
            if (isGoogle) {
                Constants.yzADId = getSaveString(context, "analysis_sp_name", "google_ad_id");
            } else {
                Constants.yzADId = OpenIdUtils.getInstance().getOaid(context, isGoogle);
            }
            return Constants.yzADId;
        }
        return "";
    }

    /**
     * Returns the first line of the bundled "yz_cps" asset, or "0" when the line is empty or the
     * asset cannot be opened.
     */
    public static String getYZCpsId(Context context) {
        try {
            InputStreamReader inputReader =
                    new InputStreamReader(context.getAssets().open("yz_cps"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = bufReader.readLine();
            if (TextUtils.isEmpty(line)) {
                line = "0";
            }
            bufReader.close();
            inputReader.close();
            return line;
        } catch (IOException e) {
            return "0";
        }
    }

    /**
     * Returns true only after setInstalled has committed the "stats_install" flag to the default
     * preferences.
     */
    public static boolean isFirstInstall(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("stats_install", false);
    }

    /**
     * isHarmonyOS.
     *
     * @return 判断是否为鸿蒙系统
     */
    public static boolean isHarmonyOS() {
        // Looks up a vendor build class by reflection and counts the device as harmony only when
        // that class comes from the boot class loader, whose parent is null; any failure means
        // false.
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            ClassLoader classLoader = clz.getClassLoader();
            if (classLoader != null && classLoader.getParent() == null) {
                // getOsBrand is called with the class object as receiver, which reflection ignores
                // for a static method.
                return "harmony".equals(method.invoke(clz));
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Reports whether the active network is connected, but defaults to true when
     * ConnectivityManager is missing or an exception occurs, so callers go ahead when the state is
     * unknown.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return true;
            }
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                AnalysisLog.d("isNetworkConnected+ isConnected ", "" + info.isConnected());
            } else {
                AnalysisLog.d("isNetworkConnected", "networkInfo is null ");
            }
            return info != null && info.isConnected();
        } catch (Exception e) {
            AnalysisLog.d("isNetworkConnected", Log.getStackTraceString(e));
        }
        return true;
    }

    /**
     * Field and method names used to reach hidden AppOpsManager members by reflection in
     * isNotificationEnabled.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * 检测当前手机推送是否可用
     *
     * @param context 上下文
     * @return true可用，false不可用
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager appOpsManager;
        ApplicationInfo appInfo;
        String packageName;
        appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        appInfo = context.getApplicationInfo();
        packageName = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class<?> appOpsManagerClazz;
        Method method;
        int opPostNotificationValue;
        Field opPostNotification;
        try {
            // Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow for this
            // app's uid and package; only MODE_ALLOWED counts as enabled, and any reflection
            // failure returns false.
            appOpsManagerClazz = Class.forName(AppOpsManager.class.getName());
            method = appOpsManagerClazz.getMethod(CHECK_OP_NO_THROW, int.class, int.class,
                    String.class);
            opPostNotification = appOpsManagerClazz.getDeclaredField(OP_POST_NOTIFICATION);
            opPostNotificationValue = (Integer) opPostNotification.get(Integer.class);
            return ((Integer) method.invoke(appOpsManager, opPostNotificationValue, uid,
                    packageName) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            AnalysisLog.d("isNotificationEnabled", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Counts the device as rooted when an su file exists in any of five system directories; the
     * answer is cached in systemRootState, so later calls skip the file checks.
     */
    public static boolean isRootSystem() {
        if (systemRootState == kSystemRootStateEnable) {
            return true;
        } else if (systemRootState == kSystemRootStateDisable) {
            return false;
        }

        File f;
        final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                f = new File(kSuSearchPaths[i] + "su");
                if (f != null && f.exists()) {
                    systemRootState = kSystemRootStateEnable;
                    return true;
                }
            }
        } catch (Exception e) {
            AnalysisLog.d("isRootSystem", Log.getStackTraceString(e));
        }
        systemRootState = kSystemRootStateDisable;
        return false;
    }

    /**
     * 获取是否模拟器
     *
     * @param context 上下文
     * @return 模拟器
     */
    public static boolean isSimulator(Context context) {
        // Flags an emulator when any build marker matches or when no app resolves a dial intent
        // for a phone number, since the missing dialer alone is enough to return true.
        boolean isEmulator = false;
        // 根据是否安装具有指定action可执行app,来判断是否模拟器
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:1234567899"));
        intent.setAction(Intent.ACTION_DIAL);
        ComponentName componentName;
        componentName = intent.resolveActivity(context.getPackageManager());
        boolean telePackage = componentName != null;
        // 根据系统构建信息判断是否模拟器
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || !telePackage) {
            isEmulator = true;
        }
        return isEmulator;
    }

    /**
     * 判断VPN是否开启
     */
    public static boolean isVpnUsed() {
        // Reports a VPN when an interface that is up and has at least one address is named tun0 or
        // ppp0; enumeration errors are logged and give false.
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            AnalysisLog.d("isVpnUsed", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 检测当前wifi是否已连接
     *
     * @param context 上下文
     * @return wifi是否已连接
     */
    public static boolean isWifiConnect(Context context) {
        // Checks only the Wi-Fi network's info, returning false when the manager is missing or
        // that network is not connected.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi;
        if (connManager == null) {
            return false;
        }
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    /**
     * Empty or null input is ignored, so getBattery keeps returning the previous value.
     */
    public static void setBattery(String battery) {
        if (!TextUtils.isEmpty(battery)) {
            mBattery = battery;
        }
    }

    /**
     * Sets the flag that isFirstInstall reads, committing synchronously and returning whether the
     * write succeeded.
     */
    public static boolean setInstalled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.edit().putBoolean("stats_install", true).commit();
    }

    /**
     * A new SimpleDateFormat is built on each call with the default locale and time zone, so no
     * formatter instance is shared between threads; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String time2Date(long cTime, String formatStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        java.util.Date date = new Date(cTime);
        return formatter.format(date);
    }

    /**
     * Encodes the string's bytes in the platform charset; DEFAULT flags insert line breaks every
     * 76 output characters, which the replace calls strip along with spaces, leaving one unbroken
     * Base64 line.
     */
    public static final String toBase64fromString(String userInfo) {
        return Base64.encodeToString(userInfo.getBytes(), Base64.DEFAULT).replace("\n", "")
                .replace(" ", "");
    }

}
