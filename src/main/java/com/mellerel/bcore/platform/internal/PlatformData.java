/*
 * Keeps the current session's game parameters in a single GameParams that the login, role and pay
 * updaters fill in. getStatsData and getFunnelStatsData read them back, merge in config and
 * channel values, and return string maps for reporting. clear swaps in a fresh GameParams, which
 * drops everything set before.
 */
package com.mellerel.bcore.platform.internal;

import android.text.TextUtils;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.repair.RepairOut;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform协议的数据类
 */
public class PlatformData {

    /**
     * clear replaces this object, so a reference taken from getGameData earlier stops reflecting
     * later updates.
     */
    private GameParams mGameParams = new GameParams();

    PlatformData() {

    }

    public static final PlatformData getInstance() {
        return InstanceImpl.mInstance;
    }


    /**
     * The values of data, user_id and osdk_user_id must all be present, because toString is called
     * on each one directly.
     */
    public void addGoogleLoginData(Map<String, Object> protocol) {
        mGameParams.setLoginData(protocol.get("data").toString());
        mGameParams.setAccountId(protocol.get("user_id").toString());
        mGameParams.setOsdkUserId(protocol.get("osdk_user_id").toString());
    }

    public void clear() {
        mGameParams = new GameParams();
    }

    /**
     * 获取汇报的数据信息
     */
    public Map<String, String> getFunnelStatsData() {
        Map<String, String> statsData = new HashMap<String, String>();
        // Null fields are reported as "". Here op_id comes from ConfigHandler, while getStatsData
        // asks ElvanoModule.
        statsData.put("server_id", mGameParams.getServerId() == null ? "" : mGameParams.getServerId());
        statsData.put("account", mGameParams.getAccountId() == null ? "" : mGameParams.getAccountId());
        statsData.put("role_id", mGameParams.getRoleId() == null ? "" : mGameParams.getRoleId());

        // Here game id and op id both come from ConfigHandler's own getters, not from the config
        // keys that getStatsData reads.
        String yzGameId = ConfigHandler.getInstance().getGameId();

        statsData.put("op_id", ConfigHandler.getInstance().getOpId());
        statsData.put("gameid", yzGameId);

        BCoreLog.v("getStatsData: " + statsData.toString());
        return statsData;
    }

    /**
     * 获取游戏参数
     *
     * @return 游戏参数
     */
    public GameParams getGameData() {
        return mGameParams;
    }

    /**
     * 获取汇报的数据信息
     */
    public Map<String, String> getStatsData() {
        Map<String, String> statsData = new HashMap<String, String>();
        statsData.put("server_id", mGameParams.getServerId() == null ? "" : mGameParams.getServerId());
        statsData.put("account", mGameParams.getAccountId() == null ? "" : mGameParams.getAccountId());
        statsData.put("role_id", mGameParams.getRoleId() == null ? "" : mGameParams.getRoleId());
        statsData.put("role_name", mGameParams.getRoleName() == null ? "" : mGameParams.getRoleName());
        statsData.put("role_level", mGameParams.getRoleLevel() == null ? "" : mGameParams.getRoleLevel());
        // Config lookups default to "" when the key is absent.
        statsData.put("os_config_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
        statsData.put("channel_id", AppUtils.getChannelId());
        statsData.put("framework_version", PlatformModule.getInstance().getModuleVersion());

        statsData.put("game_id", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));

        //获取op_id
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", "opid");
        // ElvanoModule is called by class name; a null result is reported as "0".
        Object res = RepairOut.invoke("com.elvano.bcore.module.elvano.ElvanoModule", "getValue", params);
        statsData.put("op_id", res != null ? res.toString() : "0");

        //获取op_game_id
        params.put("key", "opgameid");
        Object res2 = RepairOut.invoke("com.elvano.bcore.module.elvano.ElvanoModule", "getValue", params);
        statsData.put("op_game_id", res2 != null ? res2.toString() : "0");

        // 优先使用vip_grade字段
        String vip = mGameParams.getData("vip_grade", "");
        // For example, vip_grade "" and vip "3" report vip_grade "3"; these values can come from
        // updatePayData or from updateRoleData's fallback branch.
        if (TextUtils.isEmpty(vip)) {
            // 为空时使用vip字段
            vip = mGameParams.getData("vip", "");
        }
        statsData.put("vip_grade", vip);

        statsData.put("login_sdk_id", PlatformHandler.getInstance().getLoginSdkId());
        statsData.put("osdk_game_id", ConfigHandler.getInstance().getConfigInfo("osdk_game_id", ""));

        BCoreLog.v("getStatsData: " + statsData.toString());
        return statsData;
    }

    /**
     * 更新登录信息
     *
     * @param data 登录信息
     */
    public void updateLoginData(String data) {

        // If the input is not valid JSON, nothing changes; the login data is stored before the
        // ticket is decoded.
        JSONObject jsonObject = JsonUtils.parseObject(data);
        if (jsonObject == null) {
            return;
        }

        mGameParams.setLoginData(jsonObject.getString("data"));

        // osdk_ticket is Base64-decoded and parsed as JSON; if that fails, the login data is
        // already updated, but the account and osdk user ids keep their old values.
        String userInfo = EncryptUtils.deBase64fromString(jsonObject.getString("osdk_ticket"));
        jsonObject = JsonUtils.parseObject(userInfo);
        if (jsonObject == null) {
            return;
        }
        mGameParams.setAccountId(jsonObject.getString("user_id"));
        mGameParams.setOsdkUserId(jsonObject.getString("osdk_user_id"));
    }

    /**
     * 更新支付信息
     *
     * @param protocol 支付信息
     */
    public void updatePayData(Map<String, Object> protocol) {
        // Every entry is copied into the generic data store, and an existing key is overwritten by
        // the newer value.
        for (Map.Entry<String, Object> entry : protocol.entrySet()) {
            mGameParams.setData(entry.getKey(), StringUtil.toString(entry.getValue()));
        }
    }

    /**
     * 更新角色信息
     *
     * @param protocol 角色信息
     */
    public void updateRoleData(Map<String, Object> protocol) {
        if (protocol == null) {
            BCoreLog.d("data params is null, update failed");
            return;
        }

        // Known keys fill dedicated fields ("level" becomes the role level that stats report as
        // role_level); all other keys go to the generic data store.
        for (Map.Entry<String, Object> entry : protocol.entrySet()) {
            String key = entry.getKey();

            if ("role_id".equals(key)) {
                mGameParams.setRoleId(StringUtil.toString(entry.getValue()));
            } else if ("role_name".equals(key)) {
                mGameParams.setRoleName(StringUtil.toString(entry.getValue()));
            } else if ("level".equals(key)) {
                mGameParams.setRoleLevel(StringUtil.toString(entry.getValue()));
            } else if ("server_id".equals(key)) {
                mGameParams.setServerId(StringUtil.toString(entry.getValue()));
            } else if ("server_name".equals(key)) {
                mGameParams.setServerName(StringUtil.toString(entry.getValue()));
            } else {
                mGameParams.setData(key, StringUtil.toString(entry.getValue()));
            }
        }
    }

    private static class InstanceImpl {
        private final static PlatformData mInstance = new PlatformData();
    }
}
