/*
 * Loads the demo plugin through PlatformHandler from an sdk_list config naming PluginImpl. It then
 * drives init, login, pay, a cancelled login and exit, reading each result the game receives from
 * the Platform harness. Login goes through PluginLoginActivity: the test builds that screen from
 * the intent the plugin started for a result, fills it in, and passes the screen's result back
 * with MelleRel.onActivityResult. The finally block clears PlatformHandler's mLoginTmp and mPayTmp
 * through reflection before stopping the harness, so the handler returned by getInstance() starts
 * without them.
 */
package com.mellerel.demo.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.Platform;
import com.mellerel.openapi.MelleRel;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DemoPluginJobTest {

    @Test
    public void theDemoPluginInitsLogsInThroughItsScreenAndPaysUnpaid() throws Exception {
        Platform p = new Platform();
        PlatformHandler handler = PlatformHandler.getInstance();
        try {
            handler.attachBaseContext(p.activity, "{\"sdk_list\":[{\"sdk_id\":\"0010000\",\"sdk_type\":\"0\","
                    + "\"jar_name\":\"com.mellerel.demo.platform.sdk.PluginImpl\"}]}");
            Thread.sleep(2100);
            handler.init(p.activity);
            p.click("success");
            assertTrue(p.await("init").contains("\"code\":1"));

            p.invoke("login");
            // The login first shows a dialog; clicking its 同意 button lets it go on and start the
            // login screen for a result.
            p.click("同意");
            Platform.idle();
            // The request code is kept because the screen's result must go back under the same
            // code.
            ShadowActivity.IntentForResult asked = shadowOf(p.activity).getNextStartedActivityForResult();
            PluginLoginActivity screen = Robolectric.buildActivity(PluginLoginActivity.class, asked.intent).setup().get();
            // The password field must mask its text.
            assertTrue(screen.mPasswordView.getTransformationMethod() instanceof PasswordTransformationMethod);
            screen.mAccountView.setText("ann");
            screen.mPasswordView.setText("secret");
            p.click("Login");
            Platform.await(screen::isFinishing);
            Intent result = shadowOf(screen).getResultIntent();
            // Hands the finished screen's result code and intent to the SDK, as the game
            // activity's own onActivityResult would, and this produces the "login" result.
            MelleRel.onActivityResult(asked.requestCode, shadowOf(screen).getResultCode(), result);
            assertTrue(p.await("login").contains("\"code\":1"));
            // After a successful login the toolbar's image layout is attached to a window.
            assertTrue(ToolBar.getInstance().mImageLayout.isAttachedToWindow());

            p.invoke("enterGame", "server_id", "s1", "server_name", "One", "role_id", "r1", "role_name", "Ann",
                    "level", "3", "roleCreateTime", "1700000000");
            p.pay("6");
            p.click("confirm");
            // The game is expected to receive code -10304 for this payment.
            assertTrue(p.await("pay").contains("\"code\":-10304"));

            // a touch outside the login screen is a cancel, not the last user's login
            Thread.sleep(2100);
            PluginLogin2.sUserName = PluginLogin2.sPassword = ""; // as after a restart: only the saved account is left
            p.invoke("login");
            Platform.idle();
            asked = shadowOf(p.activity).getNextStartedActivityForResult();
            screen = Robolectric.buildActivity(PluginLoginActivity.class, asked.intent).setup().get();
            // An ACTION_DOWN at (5, 5) on the decor view is the outside touch; whatever result
            // code and intent it leaves go back through onActivityResult as for a real login.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            MelleRel.onActivityResult(asked.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            // Waits for a second "login" message; index 1 is that newer one, and it must carry
            // code -1.
            Platform.await(() -> p.all("login").size() == 2);
            assertTrue(p.all("login").get(1).contains("\"code\":-1"));
            // The username saved by the first login is still in the plugin's preferences after the
            // cancel.
            assertEquals("ann", p.activity.getSharedPreferences(PluginLogin2.getInstance().PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString("username", null));

            // a confirmed exit reaches the game as its exit
            p.invoke("exit");
            p.click("confirm");
            assertTrue(p.await("exit").contains("\"code\":1"));
        } finally {
            // PlatformHandler is shared through getInstance(), so these private fields are reset
            // by reflection for whatever runs next.
            for (String name : new String[]{"mLoginTmp", "mPayTmp"}) {
                Field f = PlatformHandler.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(handler, null);
            }
            p.stop();
        }
    }
}
