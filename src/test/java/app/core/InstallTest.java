/*
 * Installs the support library against a local support server. A successful install marks itself
 * done, stores a hash of the credentials and sets a crash handler. Installing again with another
 * key deletes the old FAQ database. Install before init, or with blank or differently formed
 * credentials, is refused. Two more tests check that ForegroundTask sends an event with t equal to
 * 1, and that a config reply with nested and null values still yields its strings. Tests that
 * install keep the server so the After method can stop it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.m1_2;

import com.helpshift.CoreInternal;
import com.helpshift.util.i_2;
import com.helpshift.util.l_2;

import init.InitException;
import install.InstallException;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private SupportServer server;

    @After
    public void stop() {
        // Null when a test never installed, as in wrongCredentialsAreRefused.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void installBuildsTheCoreAndRemembersTheCredentials() throws Exception {
        server = SupportFixture.install();
        assertTrue(l_2.isInstallCalled());
        assertTrue(l_2.installDone.get());
        assertNotNull(l_2.core);
        assertNotNull(i_2.logger);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HSJsonData", 0);
        // The stored value must equal md5Hash of the same key, domain and app id that install
        // used.
        assertEquals(com.helpshift.util.StorageUtils.md5Hash("hs-key", server.domain(), SupportFixture.APP_ID), prefs.getString("installCredsHash", null));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof crashreport.HelpshiftCrashReporter);
    }

    @Test
    public void changedCredentialsClearTheOldData() throws Exception {
        server = SupportFixture.install();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Creates the FAQ database file so there is something for the second install to delete.
        app.openOrCreateDatabase("__hs__db_faq", 0, null).close();
        // Resets the install state so Installer.install runs again instead of finding an install
        // already done.
        SupportFixture.reset();
        CoreInternal.init(new m1_2());
        Installer.install(app, "other-key", server.domain(), SupportFixture.APP_ID, new InstallOptions(true, 0, false, new HashMap<String, Object>()));
        // Waits for the queued install work and the main looper before the file check.
        SupportFixture.drain();
        assertFalse(app.getDatabasePath("__hs__db_faq").exists());
    }

    @Test
    public void wrongCredentialsAreRefused() {
        SupportFixture.reset();
        InstallOptions options = new InstallOptions(true, 0, false, new HashMap<String, Object>());
        try {
            // No CoreInternal.init call has run since the reset, so install must throw
            // InitException.
            Installer.install(RuntimeEnvironment.getApplication(), "key", "example.test", SupportFixture.APP_ID, options);
            fail("install before init");
        } catch (InitException expected) {
        }
        CoreInternal.init(new m1_2());
        // Each row changes one value: a blank key, a blank domain, and an app id unlike APP_ID.
        String[][] wrong = {{" ", "example.test", SupportFixture.APP_ID}, {"key", " ", SupportFixture.APP_ID}, {"key", "example.test", "game_42"}};
        for (String[] credentials : wrong) {
            try {
                Installer.install(RuntimeEnvironment.getApplication(), credentials[0], credentials[1], credentials[2], options);
                fail("installed with " + String.join(",", credentials));
            } catch (InstallException expected) {
            }
        }
        // None of the refused attempts may leave the install marked as called.
        assertFalse(l_2.isInstallCalled());
    }

    @Test
    public void foregroundSendsTheAppLaunchEvent() throws Exception {
        server = SupportFixture.install();
        new ForegroundTask().run();
        // Polls for up to 10 seconds, because the event reaches the server after run returns.
        assertTrue(SupportFixture.await(() -> server.events().toString().contains("\"t\":1")));
    }

    @Test
    public void configWithNestedOrNullValuesIsStillFetched() throws Exception {
        server = SupportFixture.install();
        server.handle("/config/", (method, rest, params) -> new SupportServer.Reply(200, "{\"nested\":{\"x\":1},\"gone\":null,\"systemMessageNickname\":\"Help desk\"}"));
        // The override is registered after install, so this fetch is the one that sees the nested
        // and null values.
        assertEquals(200, (int) l_2.core.fetch().first);
        assertEquals("Help desk", l_2.core.config.getString("systemMessageNickname"));
    }
}
