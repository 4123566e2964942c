/*
 * Exercises the tools module through the module manager. It covers client IP lookup with a sign
 * check, alert dialogs and toasts, the clipboard, key-value storage, screen brightness, settings
 * and store-review intents, and plain getters. A fresh Modules is built before each test. A result
 * comes either as the return value of invoke or as a listener answer read with modules.await.
 * Several functions answer asynchronously, so the tests wait for the dialog, intent or callback
 * before asserting.
 */
package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreModuleManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servers.ClientIpServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsJobTest {

    private Modules modules;

    @Before
    public void start() {
        modules = new Modules();
    }

    /**
     * Builds the argument map from alternating keys and values and calls the tools module. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Object invoke(String func, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return BCoreModuleManager.getInstance().invoke("tools", func, args);
    }

    @Test
    public void clientIpInfoComesFromTheServiceAndABadSignIsRefused() throws Exception {
        ClientIpServer good = new ClientIpServer("local-solution-key");
        // The two servers use different keys: the first answers with code 1, and the second is
        // refused with code -1.
        ClientIpServer bad = new ClientIpServer("other-key");
        // The current property value is saved and put back in finally, so later tests keep their
        // setting.
        String closedPort = System.getProperty("bcore.ipinfo");
        try {
            System.setProperty("bcore.ipinfo", good.url());
            invoke("getClientIPInfo");
            JSONObject answer = JSON.parseObject(modules.await("tools.getClientIPInfo"));
            assertEquals(1, answer.getIntValue("code"));
            System.setProperty("bcore.ipinfo", bad.url());
            invoke("getClientIPInfoJson");
            assertEquals(-1, JSON.parseObject(modules.await("tools.getClientIPInfoJson")).getIntValue("code"));
        } finally {
            good.stop();
            bad.stop();
            System.setProperty("bcore.ipinfo", closedPort);
        }
    }

    @Test
    public void alertShowsButtonsOrAToast() {
        // tools_button holds the labels separated by |, here Later and Now, and the dialog view
        // holds the buttons in that order.
        invoke("alert", "tools_title", "Update", "tools_content", "Download now?", "tools_button", "Later|Now");
        Modules.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout buttons = (LinearLayout) shadowOf(dialog).getView();
        assertEquals("Now", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        // Clicking the second button answers id 1, which is the button's index.
        assertEquals(1, JSON.parseObject(modules.await("tools.alert")).getIntValue("id"));
        // Without tools_button, the alert shows a toast reading title: content instead of a
        // dialog.
        invoke("alert", "tools_title", "Saved", "tools_content", "ok");
        Modules.await(() -> "Saved: ok".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copySaveAndSettings() {
        invoke("copyToClipboard", "value", "ABC-123");
        modules.await("tools.copyToClipboard");
        ClipboardManager clipboard = (ClipboardManager) modules.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(true, invoke("saveData", "key", "level", "value", "7"));
        assertEquals("7", invoke("getData", "key", "level"));
        assertNull(invoke("getData", "key", "unknown"));

        assertEquals(true, invoke("setScreenLight", "value", "0.5"));
        // 0.5 times 255 is 127.5, which is stored as 127.
        assertEquals(127, Settings.System.getInt(modules.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        invoke("openSystemSetting");
        Intent settings = shadowOf(modules.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The review intent opens a store page whose id is this package name.
        invoke("getAPPStoreReview");
        Modules.await(() -> shadowOf(modules.activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(modules.activity).getNextStartedActivity().getDataString().endsWith("?id=com.example.game.partner"));
    }

    @Test
    public void aSavedChineseValueLongerThanOneReadChunkComesBackWhole() {
        // 400 copies of a three-byte UTF-8 character make 1200 bytes, and the value must come back
        // whole.
        String name = "中".repeat(400);
        assertEquals(true, invoke("saveData", "key", "name", "value", name));
        assertEquals(name, invoke("getData", "key", "name"));
    }

    @Test
    public void screenLightChangesTheBrightnessOfTheGameWindow() {
        assertEquals(true, invoke("setScreenLight", "value", "0.5"));
        // Idling runs the posted window update before the attribute is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the window manager's copy: changing the attributes object alone does not reach it
        assertEquals(0.5f, modules.activity.getWindow().getDecorView().getViewRootImpl().mWindowAttributes.screenBrightness, 0.01f);
    }

    @Test
    public void storeReviewWithoutAPlayStoreAnswersAFailure() {
        // Making the review service action unbindable causes binding to fail, so getStoreReview
        // answers code -1.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        invoke("getStoreReview");
        assertEquals(-1, JSON.parseObject(modules.await("tools.getStoreReview")).getIntValue("code"));
    }

    @Test
    public void gettersAndUnknownNames() {
        assertEquals("com.example.game.partner", invoke("getPackageName"));
        // These values match Robolectric's default locale of en-US.
        assertEquals("en-US", invoke("getLanguage"));
        assertEquals("US", invoke("getCountry"));
        // An unknown function returns null and also answers code -7 through the listener; an
        // unknown module answers -6 in the same way.
        assertNull(invoke("noSuchFunction"));
        assertEquals(-7, JSON.parseObject(modules.await("tools.noSuchFunction")).getIntValue("code"));
        assertNull(BCoreModuleManager.getInstance().invoke("noSuchModule", "alert", new HashMap<>()));
        assertEquals(-6, JSON.parseObject(modules.await("noSuchModule.alert")).getIntValue("code"));
    }
}
