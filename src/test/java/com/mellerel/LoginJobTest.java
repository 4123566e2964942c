package com.mellerel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void agreementThenXiaomiSignInThenVerifiedLoginReachesTheGame() throws Exception {
        Platform p = new Platform();
        try {
            p.invoke("login");
            p.click("同意");
            p.click("Sign in");
            String login = p.await("login");
            assertTrue(login, login.contains("\"code\":1") && login.contains("osdk_ticket"));
        } finally {
            p.stop();
        }
    }
}
