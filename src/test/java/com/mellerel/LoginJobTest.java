/*
 * Two checks. Logging in through the agreement dialog and the sign-in screen gives the game code 1
 * with an osdk_ticket. Showing and then at once hiding ProgressBarUtil's bar from a background
 * thread leaves the content view with its original number of children.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.elvano.bcore.utils.ProgressBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void aProgressBarShownAndHiddenAtOnceFromTheGameThreadLeavesNoOverlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counting the children beforehand lets the test tell whether an overlay view was left
        // behind.
        int children = content.getChildCount();
        Thread game = new Thread(() -> {
            ProgressBarUtil.showProgressBar(activity);
            ProgressBarUtil.hideProgressBar(activity);
        });
        game.start();
        game.join();
        // Both calls come from a non-main thread; idling the main looper runs any view work they
        // posted before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, content.getChildCount());
    }
}
