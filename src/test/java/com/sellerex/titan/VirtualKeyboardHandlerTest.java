/*
 * Checks the on-screen keyboard path: a dialog whose edit field reports typing, cursor moves, OK
 * and dismissal to the engine, and which takes text and limits from the engine. The handler and
 * dialog keep their state in static fields, so setup clears them and resets the length limit
 * before each test. Without that, a dialog or pending text left by one test would leak into the
 * next. calls() flushes the main looper and the runOnView queue before it reads the native-call
 * log.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import engine.EngineRunner;
import engine.NativeCalls;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(EngineRunner.class)
public class VirtualKeyboardHandlerTest {

    private GameApp app;

    @Before
    public void start() throws Exception {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        KeyboardDialog.instance = null;
        KeyboardDialog.pendingText = null;
        VirtualKeyboardHandler.dialog = null;
        // Resets any limit that an earlier test left set.
        VirtualKeyboardHandler.setMaxTextLength(-1, 1);
        // Discards the calls made by activity startup and the reset.
        calls();
    }

    private List<String> calls() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> sync = new FutureTask<>(() -> null);
        app.runOnView(sync);
        sync.get(5, TimeUnit.SECONDS);
        return NativeCalls.drain();
    }

    private static KeyboardEditText field() {
        return VirtualKeyboardHandler.dialog.editText;
    }

    @Test
    public void typingAndOkReachTheEngineAndTheGameSetsAndHidesTheText() throws Exception {
        VirtualKeyboardHandler.showKeyboard(false, "Hi");
        assertTrue(VirtualKeyboardHandler.dialog.isShowing());
        assertEquals("Hi", field().getText().toString());
        // The cursor lands after the initial text: "Hi" has length 2.
        assertEquals(2, field().getSelectionEnd());
        // Drops whatever showing the keyboard reported, so the next read holds only the typing.
        calls();

        field().getText().append(" there");
        // "Hi there" has 8 characters, so both the new text and a collapsed cursor at 8 reach the
        // engine. contains is used because their order and any other calls are not fixed.
        List<String> typed = calls();
        assertTrue(typed.contains("VirtualKeyboardHandler.inputTextChanged(\"Hi there\")"));
        assertTrue(typed.contains("VirtualKeyboardHandler.inputSelectionChanged(8, 8)"));
        // Simulates the input method's Done action, which yields OK and nothing else.
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("VirtualKeyboardHandler.inputOkPressed()"), calls());

        // The engine passes the text as UTF-8 bytes.
        VirtualKeyboardHandler.setText("Hello".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", field().getText().toString());
        // Text set by the engine is not reported back to it as an input change.
        assertFalse(calls().contains("VirtualKeyboardHandler.inputTextChanged(\"Hello\")"));

        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        VirtualKeyboardHandler.hideKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(VirtualKeyboardHandler.dialog);
        // Hiding from the engine side sends no dismissal call, unlike the back key in the next
        // test.
        assertEquals(0, calls().size());
    }

    @Test
    public void backClosesTheKeyboardAndTellsTheEngine() throws Exception {
        VirtualKeyboardHandler.showKeyboard(false, "");
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        View root = dialog.getWindow().getDecorView();
        calls();

        // The back key goes through the pre-IME dispatch path, as it does while an input method is
        // showing.
        root.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(dialog.isShowing());
        assertFalse(VirtualKeyboardHandler.keyboardVisible);
        assertEquals(Arrays.asList("VirtualKeyboardHandler.inputKeyboardDismissed()"), calls());
    }

    @Test
    public void filtersLimitLengthAndCharactersAndTextWaitsForTheDialog() throws Exception {
        // Text set before any dialog exists is kept and used when showKeyboard opens one, in place
        // of the text passed to showKeyboard.
        VirtualKeyboardHandler.setText("Ol\u00e1 mundo".getBytes(StandardCharsets.UTF_8));
        VirtualKeyboardHandler.showKeyboard(false, "ignored");
        assertEquals("Ol\u00e1 mundo", field().getText().toString());

        VirtualKeyboardHandler.setMaxTextLength(6, 0);
        // Cleared first, so that the append runs through the new filters on an empty field.
        field().setText("");
        field().getText().append("Ol\u00e1 mundo");
        assertEquals("Ol mu", field().getText().toString());
        assertEquals(0x80000000, field().getImeOptions() & 0x80000000);
    }
}
