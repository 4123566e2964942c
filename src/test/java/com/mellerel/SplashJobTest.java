/*
 * Walks PlatformUtils.showLogo through the splash models stored under the "splashModel"
 * preference. Models "0" and "3" add an ImageView holding the logo to the activity's content and
 * later hide it. Model "1" shows one toast. Models "2" and "4" start SplashActivity instead.
 * SplashActivity itself is then built to check that it shows the image and finishes on its own.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellerel.bcore.platform.internal.common.splash.SplashActivity;
import com.mellerel.bcore.platform.internal.common.tools.PlatformUtils;
import com.mellerel.framework.constant.PreferenceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Test
    public void eachSplashModelShowsTheLogoAndTakesItAway() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (String model : new String[]{"0", "3"}) {
            // The model is saved before each showLogo call, so the call has to read it from
            // preferences to choose its branch.
            PreferenceTools.saveString(game, "splashModel", model);
            PlatformUtils.showLogo(game, "sdk_logo.png", true);
            Platform.idle();
            // The logo is taken as the last child of android.R.id.content, the position a newly
            // added view takes.
            View logo = content.getChildAt(content.getChildCount() - 1);
            assertTrue(logo instanceof ImageView && ((ImageView) logo).getDrawable() != null);
            // Polls until the logo is GONE, since it is hidden some time after being shown.
            Platform.await(() -> logo.getVisibility() == View.GONE);
        }
        PreferenceTools.saveString(game, "splashModel", "1");
        PlatformUtils.showLogo(game, "sdk_logo.png", true);
        Platform.idle();
        // The count covers every toast since the test started, so models "0" and "3" must have
        // shown none for it to be 1.
        assertEquals(1, ShadowToast.shownToastCount());
        for (String model : new String[]{"2", "4"}) {
            PreferenceTools.saveString(game, "splashModel", model);
            PlatformUtils.showLogo(game, "sdk_logo.png", true);
            Platform.idle();
            // getNextStartedActivity hands back started intents in order, so each model is
            // expected to start exactly SplashActivity.
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash image is expected as the first child of the content view.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        Platform.await(splash::isFinishing);
    }
}
