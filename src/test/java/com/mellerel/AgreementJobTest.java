/*
 * Checks the user-agreement flow against the local server. At init the agreement link is fetched
 * and stored under key_userAgreement. openPrivacy then shows a WebDialog loading the privacy page
 * from the same server, and the button labelled 关闭 dismisses it. The second test shows that the
 * stored link is fetched again only once date_timeStamp is more than a day old.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.userAgreement.web.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementJobTest {

    @Test
    public void theLinkIsFetchedAtInitAndThePagesOpenOnRequest() throws Exception {
        Platform p = new Platform();
        try {
            // The init fetch runs in the background, so the test waits until the preference has a
            // value.
            Platform.await(() -> !PreferenceTools.getString(p.activity, "key_userAgreement").isEmpty());
            assertEquals(p.server.url() + "/about/services.html", PreferenceTools.getString(p.activity, "key_userAgreement"));
            p.invoke("openPrivacy");
            Platform.idle();
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page instanceof WebDialog);
            String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
            // Using startsWith rather than equals allows anything appended after the page path.
            assertTrue(url, url.startsWith(p.server.url() + "/about/privacy.html"));
            p.click("关闭");
            assertFalse(page.isShowing());
        } finally {
            p.stop();
        }
    }

    @Test
    public void theLinkIsKeptForADay() throws Exception {
        Platform p = new Platform();
        try {
            Platform.await(() -> !PreferenceTools.getString(p.activity, "key_userAgreement").isEmpty());
            // One hour in milliseconds: 3600 * 1000 = 3,600,000.
            long hour = 3600 * 1000L;
            PreferenceTools.putString(p.activity, "key_userAgreement", "kept");
            // A timestamp 23 hours old is within a day, so getUserAgreementUrl keeps the planted
            // value kept.
            PreferenceTools.putLong(p.activity, "date_timeStamp", System.currentTimeMillis() - 23 * hour);
            PlatformHttp.getUserAgreementUrl(p.activity);
            Platform.idle();
            assertEquals("kept", PreferenceTools.getString(p.activity, "key_userAgreement"));
            // At 25 hours old the day has passed, so a new fetch must replace kept.
            PreferenceTools.putLong(p.activity, "date_timeStamp", System.currentTimeMillis() - 25 * hour);
            PlatformHttp.getUserAgreementUrl(p.activity);
            Platform.await(() -> !"kept".equals(PreferenceTools.getString(p.activity, "key_userAgreement")));
        } finally {
            p.stop();
        }
    }

    /**
     * A depth-first search of the dialog's view tree returns the first WebView found, or null if
     * there is none. The loop condition stops at once for views that are not groups.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
