package com.elvano.bcore.base;

import android.text.TextUtils;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Arrays;
import java.util.Random;

public class BCoreUrls {

    private static final String URL_TYPE_DEBUG = "0";
    private static final String URL_TYPE_CHINA = "1";
    private static final String URL_TYPE_FOREIGN = "2";
    private static final String URL_TYPE_FOREIGN_TW = "3";

    /**
     * Each row holds the same two encoded hosts in a different order, and the first entry of the
     * chosen row becomes mURLS[0], so the row decides which host comes first in every returned
     * array.
     */
    private static final String[][] URLS_CHINA = {
        {"c3VwZXJzZGsuc3VwZXJzZGsuY24=", "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="},
        {"c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=", "c3VwZXJzZGsuc3VwZXJzZGsuY24="} //Base64编码
    };

    private static final String[][] URLS_FOREIGN = {
        {"c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t"},
        {"c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t"} //Base64编码
    };

    private static final String[][] URLS_DEBUG = {
        {"cWFzdXBlcnNkay5ndGFyY2FkZS5jb20=", "cWFzdXBlcnNkay5ndGFyY2FkZS5jb20="},
        {"cWFzdXBlcnNkay5ndGFyY2FkZS5jb20=", "cWFzdXBlcnNkay5ndGFyY2FkZS5jb20="} //Base64编码
    };
    private static final int URL_TIMEOUT_DEFAULT = 5000;
    private static final int URL_TIMEOUT_FOREIGN = 10000;

    public static final int URL_TYPE_DEFAULT = 0;

    public static final int URL_TYPE_DH = 1;

    public static final int URL_TYPE_JH = 2;


    private static final String GAME_TYPE_ONLINE = "1";

    private boolean isForeign;
    /**
     * Null or empty until init succeeds; once it holds a non-empty array, later init calls return
     * at once.
     */
    private String[] mURLS;
    private int onlyType;

    private String mURL;

    private void init() {
        // After the first successful pass, config changes no longer affect which hosts are used.
        if (mURLS != null && mURLS.length > 0) {
            return;
        }

        BCoreLog.d("init url start");
        // A missing or empty "sp_url_type" falls back to "1", and any value other than "0", "2" or
        // "3" also takes the domestic branch below.
        String urlType = ConfigHandler.getInstance().getConfigInfo("sp_url_type", URL_TYPE_CHINA);
        int index = -1;
        if (URL_TYPE_FOREIGN.equals(urlType)) { //国外版
            // In single-host mode only one decoded host is kept, so mURLS has length 1.
            if (isOnlyURL()) {
                mURLS = decodeUrls(new String[]{URLS_FOREIGN[0][0]});
            } else {
                mURLS = decodeUrls(URLS_FOREIGN[0]);
            }
            // The timeout is written into a static field of BCoreHttp, so it applies to every
            // request made through that class.
            BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
            isForeign = true;
        } else if (URL_TYPE_FOREIGN_TW.equals(urlType)) {
            if (isOnlyURL()) {
                // Type "3" uses the second host of row 0 alone, or the whole of row 1, and both
                // start with the same encoded host.
                mURLS = decodeUrls(new String[]{URLS_FOREIGN[0][1]});
            } else {
                mURLS = decodeUrls(URLS_FOREIGN[1]);
            }
            BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
            isForeign = true;
        } else if (URL_TYPE_DEBUG.equals(urlType)) {//QA
            if (isOnlyURL()) {
                mURLS = decodeUrls(new String[]{URLS_DEBUG[onlyType][0]});
            } else {
                // mUrlType picks the row: URL_TYPE_DH gives row 1, URL_TYPE_JH row 0, and
                // URL_TYPE_DEFAULT a random row, 0 or 1, fixed for as long as mURLS is cached.
                if (mUrlType == URL_TYPE_DEFAULT) {
                    index = new Random().nextInt(2);
                } else if (mUrlType == URL_TYPE_DH) {
                    index = 1;
                } else if (mUrlType == URL_TYPE_JH) {
                    index = 0;
                }
                mURLS = decodeUrls(URLS_DEBUG[index]);
            }
            if (mURLS != null) {
                LogUtils.d("debug urls:" + Arrays.toString(mURLS));
            }
            BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
            isForeign = false;
        } else { //国内版
            if (isOnlyURL()) {
                mURLS = decodeUrls(new String[]{URLS_CHINA[onlyType][0]});
            } else {
                if (mUrlType == URL_TYPE_DEFAULT) {
                    index = new Random().nextInt(2);
                } else if (mUrlType == URL_TYPE_DH) {
                    index = 1;
                } else if (mUrlType == URL_TYPE_JH) {
                    index = 0;
                }
                mURLS = decodeUrls(URLS_CHINA[index]);
            }
            if (mURLS != null) {
                LogUtils.d("china urls:" + Arrays.toString(mURLS));
            }
            isForeign = false;
            BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
        }

        BCoreLog.v(isForeign + ": " + mURLS);
        BCoreLog.d("init url end");
    }

    private String[] spliceUrls(String[] urls, String pre, String post) {
        if (pre == null) {
            pre = "";
        }
        if (post == null) {
            post = "";
        }
        String[] strs = new String[urls.length];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = System.getProperty("bcore.host", pre + urls[i]) + post;
        }
        return strs;
    }

    public String getNotifyUrl() {
        return TextUtils.isEmpty(mURL) ? null : (mURL + NOTIFY);
    }

    public String getOrderUrl() {
        return TextUtils.isEmpty(mURL) ? null : (mURL + ORDER);
    }

    public String getOtherUrl() {
        return TextUtils.isEmpty(mURL) ? null : (mURL + OTHER);
    }

    BCoreUrls() {
        isForeign = false;
        onlyType = 0;
    }

    private static class InstanceImpl {
        protected static BCoreUrls mInstance = new BCoreUrls();
    }

    private String[] decodeUrls(String[] base64es) {
        if (base64es == null) {
            return null;
        }
        String[] urls = new String[base64es.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = EncryptUtils.deBase64fromString(base64es[i]);
        }
        return urls;
    }

    /**
     * The instance is created by the nested holder class when it is first loaded, so every caller
     * shares one object.
     */
    public static synchronized BCoreUrls getInstance() {
        return BCoreUrls.InstanceImpl.mInstance;
    }

    /**
     * Does not call init, so it returns null until some getter that does call init has run.
     */
    public String getFirstUrl() {
        if (mURLS != null && mURLS.length > 0) {
            return mURLS[0];
        }
        return null;
    }

    public String[] getHttpUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, null);
    }

    public String[] getHttpsUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, null);
    }

    public String[] getLoginVerifyUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, CLIENT_VERIFY);
    }

    public String[] getOrderIDUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, GET_ORDER_ID);
    }

    public String[] getOrderUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, ORDER);
    }

    public String[] getOtherUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, OTHER);
    }

    /**
     * Returns the internal decoded array itself, with no scheme or path added.
     */
    public String[] getUrls() {
        init();
        return mURLS;
    }

    public String[] getUserAgreementUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, USER_AGREEMENT);
    }

    public String getlastUrl() {
        return mURL;
    }

    public boolean isForeign() {
        init();
        return isForeign;
    }

    /**
     * Single-host mode is on when "game_type" is anything but "1" or "pay_mode" is "2"; with both
     * keys absent, their defaults give false.
     */
    public boolean isOnlyURL() {
        if (!GAME_TYPE_ONLINE.equals(ConfigHandler.getInstance().getConfigInfo("game_type", "1"))) {
            BCoreLog.v("单域名");
            return true;
        } else if ("2".equals(ConfigHandler.getInstance().getConfigInfo("pay_mode", "1"))) {
            BCoreLog.v("单域名");
            return true;
        } else {
            return false;
        }
    }

    public void setLastUrl(String url) {
        if (url == null || !url.contains(GET_ORDER_ID)) {
            return;
        }
        int i = url.indexOf(GET_ORDER_ID);
        if (i > -1) {
            mURL = url.substring(0, i);
        }
    }

    public final String STRING_HTTP = "http://";
    public final String STRING_HTTPS = "https://";
    public final String CLIENT_VERIFY = "/Api/ClientVerify";
    public final String GET_ORDER_ID = "/Api/GetOrderId";
    public final String OTHER = "/Api/Other";
    public final String ORDER = "/Api/Order";
    public final String NOTIFY = "/Api/Notify/";
    public final String USER_AGREEMENT = "/policy_v4.0";
    /**
     * Read by init to pick the host row in debug and domestic modes; changes after the first
     * successful init have no effect.
     */
    public int mUrlType = 0;

}
