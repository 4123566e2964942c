/*
 * Confirms logout with 确认 and exit with Exit, and checks that both results reach the game with
 * code 1.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitJobTest {

    @Test
    public void confirmedLogoutAndExitReachTheGame() throws Exception {
        Platform p = new Platform();
        try {
            p.invoke("logout");
            p.click("确认");
            String logout = p.await("logout");
            p.invoke("exit");
            p.click("Exit");
            String exit = p.await("exit");
            assertTrue(logout, logout.contains("\"code\":1"));
            assertTrue(exit, exit.contains("\"code\":1"));
        } finally {
            p.stop();
        }
    }
}
