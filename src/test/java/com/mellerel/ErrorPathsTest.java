/*
 * Checks that each cancel or failure reaches the game with its own code. Cancelling pay gives
 * -10206, cancelling the logout confirm gives -10305, and cancelling a second login gives -10105.
 * With the server stopped, pay gives -10202 and a second login gives -10104.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @Test
    public void cancelsOnTheXiaomiScreensAndTheConfirmEndAsTheirCodes() throws Exception {
        Platform p = new Platform();
        try {
            p.loginAndEnter();
            p.pay("6");
            p.click("Cancel");
            assertTrue(p.await("pay").contains("\"code\":-10206"));
            p.invoke("logout");
            p.click("取消");
            assertTrue(p.await("logout").contains("\"code\":-10305"));
            // The repeated login would be dropped by the throttle, so its timestamps are cleared
            // first. Since the earlier login's result is at index 0, the test waits for a second
            // entry.
            Platform.unthrottle();
            p.invoke("login");
            p.click("Cancel");
            Platform.await(() -> p.all("login").size() > 1);
            assertTrue(p.all("login").get(1).contains("\"code\":-10105"));
        } finally {
            p.stop();
        }
    }

    @Test
    public void whenTheServerFailsLoginAndPayEndAsFailures() throws Exception {
        Platform p = new Platform();
        try {
            p.loginAndEnter();
            p.server.stop();
            p.pay("6");
            assertTrue(p.await("pay").contains("\"code\":-10202"));
            Platform.unthrottle();
            p.invoke("login");
            p.click("Sign in");
            Platform.await(() -> p.all("login").size() > 1);
            assertTrue(p.all("login").get(1).contains("\"code\":-10104"));
        } finally {
            p.stop();
        }
    }
}
