/*
 * Drives the review prompt that ParentActivity shows. The positive button opens the store URL and
 * records the app as reviewed, and the neutral button opens support. The negative button reports
 * 'later', and all three answers reach the server as events. A second test checks when the
 * periodic prompt is due, against the interval, the last prompt time and the reviewed flag.
 */
package app.helpshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.core.SupportFixture;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class ReviewDialogTest {
    private SupportServer server;

    @Before
    public void install() throws Exception {
        server = SupportFixture.install();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a fresh activity with the review extra and store URL on each call, so each answer
     * gets its own dialog, found through the fragment's tag.
     */
    private AlertDialog prompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class)
                .putExtra(ParentActivity.REVIEW, true).putExtra("rurl", "https://store.example.test/game");
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
        ReviewDialogFragment fragment = (ReviewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("hs__review_dialog");
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void answersAreReportedAndFeedbackOpensSupport() throws Exception {
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click start the store activity before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://store.example.test/game", store.getDataString());
        assertTrue(l_2.core.config.c.getBoolean("app_reviewed", false));

        prompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getIntExtra returns 0 when the extra is absent, so this also fails if no support_mode
        // was set.
        assertEquals(1, support.getIntExtra("support_mode", 0));

        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only 'later' is awaited; by then the 'reviewed' and 'feedback' events are expected to be
        // logged too.
        assertTrue(SupportFixture.await(() -> server.events().toString().contains("later")));
        assertTrue(server.events().toString().contains("reviewed") && server.events().toString().contains("feedback"));
    }

    @Test
    public void promptIsDueOnlyAfterItsIntervalAndNotOnceReviewed() {
        app.settings.SettingsProvider settings = l_2.core.config;
        settings.store.L("periodicReviewEnabled", true);
        settings.store.L("periodicReviewInterval", 3600L);
        // With the 3600 interval set, the first check is due; the call right after returns false
        // within the interval.
        assertTrue(review.ReviewLifecycleListener.promptIfDue(RuntimeEnvironment.getApplication(), settings));
        assertEquals(false, review.ReviewLifecycleListener.promptIfDue(RuntimeEnvironment.getApplication(), settings));
        // A last prompt time of 0 would make the prompt due by time alone, so the false that
        // follows comes from the reviewed flag.
        settings.store.L("lastReviewPromptTime", 0L);
        settings.c.L("app_reviewed", true);
        assertEquals(false, review.ReviewLifecycleListener.promptIfDue(RuntimeEnvironment.getApplication(), settings));
    }
}
