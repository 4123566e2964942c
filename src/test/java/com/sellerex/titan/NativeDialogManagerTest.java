/*
 * Tests NativeDialogManager inside GameApp. Dialogs requested while one is showing wait in a queue
 * and appear one at a time, and each dismissal is reported to the engine as
 * GameApp.dialogDismissed(id, button), with positive as 1, negative as 2 and neutral as 0.
 * Dismissing all clears the queue and reports nothing. The post-URL dialog starts a share chooser.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import engine.EngineRunner;
import engine.NativeCalls;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(EngineRunner.class)
public class NativeDialogManagerTest {

    private GameApp app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        // Clears any dialog left from an earlier test and drains engine calls, so each test starts
        // with none.
        NativeDialogManager.nativeDialogDismissAll();
        NativeCalls.drain();
    }

    /**
     * Idles the main looper so a pending show runs, then returns Robolectric's latest dialog;
     * callers use it both to let the queue advance and to read what is on screen.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button on the current dialog and idles again, so the dismissal is reported and the
     * next queued dialog can show.
     */
    private static void press(int button) {
        shown().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuedDialogsShowInTurnAndEachButtonReportsItsResult() {
        int first = NativeDialogManager.ShowDialog("One", "first", "Neutral", "Yes", "No");
        // The first dialog is made visible before the others are requested, so they queue behind
        // it.
        shown();
        int second = NativeDialogManager.ShowDialog("Two", "second", "Neutral", "Yes", "No");
        // The third dialog has empty positive and negative labels, which leaves the neutral button
        // that is pressed for it.
        int third = NativeDialogManager.ShowDialog("Three", "third", "Neutral", "", "");
        // With three requested, the one on screen is still the first.
        assertEquals("first", ((TextView) shown().findViewById(android.R.id.message)).getText().toString());

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("second", ((TextView) shown().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEUTRAL);

        // First closed with positive gives 1, second with negative gives 2, third with neutral
        // gives 0, reported in that order.
        assertEquals(Arrays.asList("GameApp.dialogDismissed(" + first + ", 1)", "GameApp.dialogDismissed(" + second + ", 2)",
                "GameApp.dialogDismissed(" + third + ", 0)"), NativeCalls.drain());
        assertFalse(NativeDialogManager.isDialogVisible());
    }

    @Test
    public void dismissAllDropsTheQueueWithoutReporting() {
        NativeDialogManager.ShowDialog("One", "first", "OK", "", "");
        shown();
        NativeDialogManager.ShowDialog("Two", "second", "OK", "", "");
        assertTrue(NativeDialogManager.isDialogVisible());

        NativeDialogManager.nativeDialogDismissAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NativeDialogManager.isDialogVisible());
        // Whichever dialog was last shown must no longer be showing.
        assertFalse(shown().isShowing());
        assertEquals(0, NativeCalls.drain().size());
    }

    @Test
    public void shareSheetCarriesSubjectAndText() {
        NativeDialogManager.ShowPostURLDialog("My village", "Share with", "Come and visit.");

        // No looper idle is needed: the chooser has been started by the time ShowPostURLDialog
        // returns, and it wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My village", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and visit.", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
