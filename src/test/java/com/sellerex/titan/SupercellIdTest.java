/*
 * Checks that SupercellId's five window-opening calls each report SupercellId.windowDidDismiss()
 * to the engine once the main looper has run. Close must then set the pointer given to setObjPtr
 * back to 0.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import engine.EngineRunner;
import engine.NativeCalls;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(EngineRunner.class)
public class SupercellIdTest {

    @Test
    public void windowsThatThisBuildCannotShowReportThemselvesGoneAndCloseDropsThePeer() {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        SupercellId id = new SupercellId();
        id.setObjPtr(42);
        // Drains the calls made while creating and attaching the object, so only the window
        // reports are counted below.
        NativeCalls.drain();

        id.openChat("topic");
        id.openPublicProfile("#TAG", "Name");
        id.openInviteToPlay("topic", "icon");
        id.openWindow("video", "en");
        id.reopenWindow("target", "argument");
        shadowOf(Looper.getMainLooper()).idle();
        // Five opening calls must produce exactly five dismiss reports, one each.
        assertEquals(Collections.nCopies(5, "SupercellId.windowDidDismiss()"), NativeCalls.drain());

        id.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, id.getObjPtr());
    }
}
