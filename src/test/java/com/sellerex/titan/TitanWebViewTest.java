/*
 * Drives the web view wrapper inside a Robolectric activity and checks both its Android view state
 * and the calls it makes into the engine. Each test builds a fresh GameApp and a wrapper set up
 * with init. Setup then drains the native-call log, so each test sees only the calls its own steps
 * cause. nativeCalls reads that log only after running the main looper and waiting for a no-op
 * task queued through runOnView, so work passed from one thread to the other has finished first.
 * The tests cover loading and placing, page callbacks, losing the renderer, swipes, the slide-out
 * animation and file-chooser results.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import engine.EngineRunner;
import engine.NativeCalls;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

@RunWith(EngineRunner.class)
public class TitanWebViewTest {

    /**
     * Only compared as text: against the URL the shadow web view records and the URL the page
     * callbacks report to the engine.
     */
    private static final String URL = "http://127.0.0.1:1/news.html";

    private GameApp app;
    private TitanWebView web;

    @Before
    public void start() {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        web = new TitanWebView();
        web.init(false, true);
        // Drops the calls made while the activity started and the wrapper initialised, so the log
        // starts empty for each test.
        NativeCalls.drain();
    }

    private List<String> nativeCalls() throws Exception {
        // Main-thread messages run first, because they may queue work for the thread behind
        // runOnView.
        shadowOf(Looper.getMainLooper()).idle();
        // When get returns, that thread has reached this empty task. The 5-second bound makes a
        // stalled thread fail the test with a TimeoutException instead of hanging it.
        FutureTask<Void> sync = new FutureTask<>(() -> null);
        app.runOnView(sync);
        sync.get(5, TimeUnit.SECONDS);
        return NativeCalls.drain();
    }

    @Test
    public void loadsShowsAtARectangleHidesAndCloses() throws Exception {
        web.loadURL(URL);
        web.show(10, 20, 300, 200);
        assertTrue(web.isVisible());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) web.webView.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
        web.eval("score()");
        // eval runs script by loading a javascript: URL, so that URL replaces the page URL as the
        // last one the shadow recorded.
        assertEquals("javascript:score()", shadowOf(web.webView).getLastLoadedUrl());
        web.setAlpha(0.5f);
        assertEquals(0.5f, web.webView.getAlpha(), 0f);

        web.hide();
        assertFalse(web.isVisible());
        // Only the hide is expected since setup, so loadURL, show, eval and setAlpha report
        // nothing to the engine.
        assertEquals(Arrays.asList("TitanWebView.hideNative()"), nativeCalls());

        // Kept before close, which clears webView, so the test can still check that the container
        // was detached from its parent.
        ViewGroup container = web.container;
        web.close();
        assertNull(web.webView);
        assertNull(container.getParent());
        assertEquals(0, web.getObjPtr());
    }

    @Test
    public void pageEventsReachTheEngineAndRefreshTheHistory() throws Exception {
        ShadowWebView page = shadowOf(web.webView);
        // From now on the shadow fires the client's page-started and page-finished callbacks on
        // every load, which is why one loadURL yields both engine calls below.
        page.performSuccessfulPageLoadClientCallbacks();
        page.setCanGoBack(true);
        web.loadURL(URL);
        assertEquals(Arrays.asList("TitanWebView.onPageStarted(\"" + URL + "\")", "TitanWebView.onPageFinished(\"" + URL + "\")"), nativeCalls());
        assertTrue(web.canGoBack());

        web.goBack();
        web.reload();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void aDeadRendererIsRebuiltWithThePageAndRectangle() {
        web.loadURL(URL);
        web.show(10, 20, 300, 200);
        WebView old = web.webView;

        // The WebViewClient the wrapper registered is called directly with null details, as if the
        // system had lost the renderer.
        shadowOf(old).getWebViewClient().onRenderProcessGone(old, null);

        assertNotSame(old, web.webView);
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.isVisible());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) web.webView.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // Only the web view carries the rectangle, as margins and size; its rebuilt container
        // spans the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.container.getLayoutParams().width);
    }

    @Test
    public void aRightSwipeReachesTheEngine() throws Exception {
        web.show(0, 0, 300, 200);
        web.addSwipeRightRecognizer();
        long t = SystemClock.uptimeMillis();
        // Down at x=10, move to 100, up at 250, all at y=100 within 40 ms: a 240-pixel drag to the
        // right that must count as one right swipe.
        web.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        web.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        web.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 100, 0));
        assertEquals(Arrays.asList("TitanWebView.onSwipeRight()"), nativeCalls());
    }

    @Test
    public void movingOutHidesTheViewAtTheEnd() throws Exception {
        web.show(0, 0, 300, 200);
        web.moveView(0, 0, 300, 0, 0, 0, 0.25f, false);
        // 400 ms of main-looper time lets the animation started by moveView end, and its end step
        // hides the view and reports that to the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, web.webView.getVisibility());
        assertEquals(Arrays.asList("TitanWebView.hideNative()"), nativeCalls());
    }

    @Test
    public void theFileChooserGetsTheResultOfItsOwnRequestOnly() {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        // createIntent supplies the intent for the activity the wrapper starts for a result.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true tells WebView that the app will answer the callback.
        assertTrue(web.chromeClient.onShowFileChooser(web.webView, callback, params));
        Intent request = shadowOf(app).getNextStartedActivityForResult().intent;

        // A result for request code 1 must not answer this chooser, so the list stays empty.
        app.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(0, answers.size());
        // receiveResult replays the result with the request code the chooser really used. A cancel
        // answers the callback once with null, and the wrapper then drops its stored callback.
        shadowOf(app).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertNull(web.fileChooserCallback);
    }
}
