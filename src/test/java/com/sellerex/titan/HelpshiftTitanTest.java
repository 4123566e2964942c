/*
 * Exercises the HelpshiftTitan bridge against a SupportServer: install, app launches across a
 * background and foreground trip, login, a support session and opening a FAQ section. Static state
 * in SupportFixture and HelpshiftTitan is reset first, since static fields keep their values
 * between tests in the same JVM. A server is created with each test instance and stopped after
 * each test.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.SupportFixture;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

import engine.EngineRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.SupportServer;

@RunWith(EngineRunner.class)
public class HelpshiftTitanTest {
    private final SupportServer server;

    public HelpshiftTitanTest() throws Exception {
        server = new SupportServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Counts launch events by splitting the server's event text on "\"t\":1,". Two occurrences
     * give three pieces, so the method returns 2.
     */
    private int launches() {
        return server.events().toString().split("\"t\":1,").length - 1;
    }

    @Test
    public void engineInstallsLogsInOpensSectionsAndHearsSessions() throws Exception {
        SupportFixture.reset();
        // Clearing these lets init install a fresh session handler and lifecycle observer instead
        // of keeping the previous test's.
        HelpshiftTitan.sessionHandler = null;
        HelpshiftTitan.lifecycleObserver = null;
        // the manifest's startup provider, which the system creates before the game starts
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class).setup();
        HelpshiftTitan.init("hs-key", server.domain(), SupportFixture.APP_ID);
        SupportFixture.await(() -> l_2.isInstallCalled());
        SupportFixture.drain();
        assertTrue(l_2.installDone.get());

        // install reported the foreground; the game going to the background and back reaches the
        // bridge's observer through the process lifecycle and records a second app launch
        assertTrue(SupportFixture.await(() -> launches() == 1));
        game.pause().stop();
        // Advances the main looper by one second between stop and restart, so the app counts as
        // having left the foreground before it returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        game.restart().resume();
        assertTrue(SupportFixture.await(() -> launches() == 2));

        HelpshiftTitan.login("hs-key", server.domain(), "player-42", "Ann");
        SupportFixture.drain();
        l_2.core.funnel.a(5);
        // The logged-in user id has to show up in the events the server received.
        assertTrue(SupportFixture.await(() -> server.events().toString().contains("player-42")));

        ActivityController<ParentActivity> support = Robolectric.buildActivity(ParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class)).setup();
        // Building ParentActivity with setup opens a support session, and pausing and stopping it
        // ends the session, as the sessionActive flag shows.
        assertTrue(HelpshiftTitan.sessionActive);
        support.pause().stop();
        assertFalse(HelpshiftTitan.sessionActive);

        HelpshiftTitan.showFAQSection("3");
        assertTrue(SupportFixture.await(() -> HelpshiftTitan.isOpen));
        Intent opened = null;
        // Polls up to 100 times for a started activity whose support_mode extra is 2, skipping any
        // other intents popped along the way.
        for (int i = 0; i < 100 && opened == null; i++) {
            SupportFixture.await(() -> true);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null && opened.getIntExtra("support_mode", 0) != 2) {
                opened = null;
            }
        }
        // The id passed to showFAQSection reaches the opened intent as sectionPublishId.
        assertEquals("3", opened.getStringExtra("sectionPublishId"));
    }
}
