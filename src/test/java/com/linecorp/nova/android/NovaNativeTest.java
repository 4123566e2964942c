/*
 * Drives GameApp through Robolectric under EngineRunner and reads the native calls NovaNative
 * makes from the NativeCalls log, which drain empties. Lifecycle events and the UI-thread callback
 * are forwarded only after setStarted(true). A callback requested while no activity is set is
 * delivered once an activity is set again, ahead of the following resume. The other tests check
 * that startIntentOnUiThread starts an activity for a result with the given request code, and that
 * loadNativeModules succeeds.
 */
package com.linecorp.nova.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.sellerex.titan.GameApp;
import engine.EngineRunner;
import engine.NativeCalls;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(EngineRunner.class)
public class NovaNativeTest {

    /**
     * runOnUiThread is private, so it is reached by reflection; idling the main looper afterwards
     * runs whatever it posted.
     */
    private static void runOnUiThread(long pointer) throws Exception {
        Method method = NovaNative.class.getDeclaredMethod("runOnUiThread", long.class);
        method.setAccessible(true);
        method.invoke(null, pointer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGameForwardsItsLifeAndTheUiThreadCallbackOnceStarted() throws Exception {
        ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class).setup();
        assertSame(game.get(), NovaNative.activity());
        NovaNative.setStarted(false);
        // This discards the calls logged during setup, so the next assertion sees only what
        // follows.
        NativeCalls.drain();
        runOnUiThread(1);
        game.pause();
        // While not started, nothing is logged: neither the callback for pointer 1 nor the pause.
        assertEquals(Collections.emptyList(), NativeCalls.drain());

        NovaNative.setStarted(true);
        game.resume();
        runOnUiThread(2);
        game.pause();
        assertEquals(Arrays.asList("NovaNative.nativeOnActivityResume()", "NovaNative.nativeOnAndroidUiThread(2)",
                "NovaNative.nativeOnActivityPaused()"), NativeCalls.drain());

        // With no activity set, the callback for pointer 3 is held back; it appears first in the
        // log, before the resume, once the activity is restored.
        NovaNative.setActivity(null);
        runOnUiThread(3);
        NovaNative.setActivity(game.get());
        NovaNative.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("NovaNative.nativeOnAndroidUiThread(3)", "NovaNative.nativeOnActivityResume()"), NativeCalls.drain());
    }

    @Test
    public void intentsStartForAResult() {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        NovaNative.startIntentOnUiThread(new Intent("nova.SHARE"), 7);
        shadowOf(Looper.getMainLooper()).idle();
        // The request code 7 given to startIntentOnUiThread must reach the started activity.
        assertEquals(7, shadowOf(app).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void nativeModulesLoadTheDefaultLibraryWhenTheManifestNamesNone() throws Exception {
        Robolectric.buildActivity(GameApp.class).setup();
        assertTrue(NovaNative.loadNativeModules());
    }
}
