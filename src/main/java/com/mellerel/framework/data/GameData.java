package com.mellerel.framework.data;

import com.mellerel.bcore.platform.internal.data.IData;

import java.util.Map;

/**
 * A snapshot of the game's role data that the plugins get: the account, server and role, and in
 * the map every other key that the game sent.
 */
public class GameData extends IData {
    private final String accountId;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;

    public GameData(String accountId, String serverId, String serverName, String roleId, String roleName,
                    String roleLevel, Map<String, String> data) {
        this.accountId = accountId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        setMap(data);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
