/*
 * Checks that starting the SDK through Platform ends with the game hearing an init result of code
 * 1.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void theModulesLoadFromTheConfigAndTheGameHearsInit() throws Exception {
        Platform p = new Platform();
        try {
            String init = p.await("init");
            assertTrue(init, init.contains("\"code\":1"));
        } finally {
            p.stop();
        }
    }
}
