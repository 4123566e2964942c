/*
 * Gathers device identifiers: an id stored from SmAntiFraud, an id from ElvanoSDK and an OAID from
 * MSANewSdk, with the last two reached by class name through Tools. The init methods start each
 * source and the get methods read the results. initShumeiId saves the server-issued id in shared
 * preferences, where getShumeiId later reads it. Both OAID methods do nothing when isPrivacy is
 * true. One shared instance is served through getInstance.
 */
package com.elvano.openid.base;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.elvano.openid.base.utils.OpenIdSharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class OpenIdSDK {
    public static final String HOST = "https://fp-na-it-acc.fengkongcloud.com";

    /**
     * The holder class is initialized by the JVM on first access, so the instance is created
     * lazily and every call returns the same one.
     */
    public static OpenIdSDK getInstance() {
        return OpenIdSDK.InstanceImpl.mInstance;
    }

    OpenIdSDK() {
    }

    /**
     * Returns the id saved by initShumeiId's callback, or "0" when nothing is stored yet, the
     * stored value is empty, or reading preferences throws.
     */
    public String getShumeiId(final Context context) {
        String shumeiID = "0";
        try {
            shumeiID = OpenIdSharedPreferences.getSaveString(context, "elvano_device_id_sp_name", "shumei_id");
        } catch (Throwable e) {
            e.getMessage();
        }
        if (!TextUtils.isEmpty(shumeiID)) {
            return shumeiID;
        }
        return "0";
    }

    /**
     * Any failure during lookup or invocation, or a null result, yields an empty string instead of
     * an exception.
     */
    public String getElvanoId(final Context context) {
        try {
            Class<?> mElvanoClass = Tools.classLoading("com.elvano.openid.base.ElvanoSDK");
            Object result = Tools.invokeElvanoId(mElvanoClass, context, false, false, "getElvanoId");
            if (result != null) return result.toString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Privacy mode returns before any reflection; otherwise errors and null results both become an
     * empty string.
     */
    public String getOaid(Context context, boolean isPrivacy) {
        if (isPrivacy) {
            return "";
        }
        try {
            Class<?> msaClass = Tools.classLoading("com.elvano.analysis.ext.MSANewSdk");
            Object result = Tools.invokeOaid(msaClass, context, "getOaid", null);
            if (result == null) return "";
            return result.toString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Once the callback has saved a non-empty id, later calls return at once without creating
     * SmAntiFraud again.
     */
    public void initShumeiId(final Context context, String fraudKey) {
        String shumeiID = OpenIdSharedPreferences.getSaveString(context, "elvano_device_id_sp_name", "shumei_id");
        if (!TextUtils.isEmpty(shumeiID)) {
            return;
        }
        String fingOrg = "YOUR_SHUMEI_ORGANIZATION";
        String fingUrl = String.format(HOST + "/v3/profile/android");
        String fingConfUrl = String.format(HOST + "/v3/cloudconf");
        String fingArea = "fjny";
        try {
            // Collection is configured only when Tools.hasRequestMethod() is true; otherwise
            // nothing is started and no id will be stored.
            if (Tools.hasRequestMethod()) {
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                option.setOrganization(fingOrg);
                option.setAppId(fraudKey);
                option.setArea(fingArea);
                option.setUrl(fingUrl);
                option.setConfUrl(fingConfUrl);
                // Excludes these three kinds of data from what SmAntiFraud collects.
                Set<String> notCollect = new HashSet<>();
                notCollect.add("imei");
                notCollect.add("apps");
                notCollect.add("adid");
                option.setNotCollect(notCollect);
                SmAntiFraud.create(context, option);
                SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                    @Override
                    public void onSuccess(String smid) {
                        // Only non-empty ids are saved, so an empty reply or an error leaves
                        // nothing stored and initShumeiId tries again on its next call.
                        if (!TextUtils.isEmpty(smid)) {
                            OpenIdSharedPreferences.createSaveString(context, "elvano_device_id_sp_name", "shumei_id", smid);
                        }
                    }

                    @Override
                    public void onError(int code) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unless isPrivacy is set, calls initMSA on MSANewSdk through Tools, with a null final
     * argument.
     */
    public void initOAID(Context context, boolean isPrivacy) {
        if (isPrivacy) {
            return;
        }
        Class<?> msaClass = Tools.classLoading("com.elvano.analysis.ext.MSANewSdk");
        Tools.invokeOaid(msaClass, context, "initMSA", null);
    }

    /**
     * isPrivacy is passed through to initYZID rather than checked here, so this call runs in
     * privacy mode too; its true flag differs from the false that getElvanoId passes.
     */
    public void initElvanoId(Context context, boolean isPrivacy) {
        Class<?> mElvanoClass = Tools.classLoading("com.elvano.openid.base.ElvanoSDK");
        Tools.invokeElvanoId(mElvanoClass, context, isPrivacy, true, "initYZID");
    }

    private static class InstanceImpl {
        private static OpenIdSDK mInstance = new OpenIdSDK();
    }
}
