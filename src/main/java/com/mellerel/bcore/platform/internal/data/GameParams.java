package com.mellerel.bcore.platform.internal.data;

import com.mellerel.framework.data.GameData;

/**
 * The game's data as PlatformData keeps it: the login (account ids and login data), the server and
 * role from enterGame, createRole and levelUp, and in the map every other key the game sent.
 */
public class GameParams extends IData {
    private String accountId;
    private String osdkUserId;
    private String loginData;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOsdkUserId() {
        return osdkUserId;
    }

    public void setOsdkUserId(String osdkUserId) {
        this.osdkUserId = osdkUserId;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /** A copy for the plugins, so that later changes here don't reach a call already made. */
    public GameData convert() {
        return new GameData(accountId, serverId, serverName, roleId, roleName, roleLevel, getMap());
    }
}
