/*
 * Checks that createRole, enterGame and levelUp merge into one role record in PlatformData. Each
 * call adds its own fields, and the later level 7 replaces level 1. The vip value reaches both the
 * game data and the stats data, where it is stored as vip_grade.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.data.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEventsJobTest {

    @Test
    public void enterGameCreateRoleAndLevelUpKeepTheRoleForThePlugins() throws Exception {
        Platform p = new Platform();
        try {
            p.invoke("createRole", "server_id", "s1", "role_id", "r1", "role_name", "Ann", "level", "1");
            p.invoke("enterGame", "server_id", "s1", "server_name", "One", "role_id", "r1", "vip", "2");
            p.invoke("levelUp", "level", "7");
            GameData data = PlatformData.getInstance().getGameData().convert();
            assertEquals("s1/One/r1/Ann/7/2", data.getServerId() + "/" + data.getServerName() + "/" + data.getRoleId()
                    + "/" + data.getRoleName() + "/" + data.getRoleLevel() + "/" + data.getData("vip", ""));
            assertEquals("2", PlatformData.getInstance().getStatsData().get("vip_grade"));
        } finally {
            p.stop();
        }
    }
}
