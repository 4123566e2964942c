/*
 * Stand-in for the Shumei anti-fraud SDK (device fingerprint service), which can't be had. It
 * contacts no server: create() takes the options, and the server id callback receives a device id
 * made once on this device (a random UUID without dashes).
 */
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {

    private static String deviceId;

    public static void create(Context context, SmOption option) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        if (deviceId == null) {
            callback.onError(-1);
        } else {
            callback.onSuccess(deviceId);
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String smid);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String area;
        private String url;
        private String confUrl;
        private Set<String> notCollect;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }
}
