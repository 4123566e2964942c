/*
 * Native-facing wrapper around an Android WebView placed in a FrameLayout over the game. Native
 * code calls the public methods from any thread, and nearly every one posts a task to GameApp's UI
 * thread and returns before the work is done. Page events flow back through TitanWebViewClient to
 * the native methods at the bottom. The native peer is tracked in objPtr. Full-screen custom view
 * state is static and shared by every instance.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class TitanWebView {
    /**
     * Set by TitanWebChromeClient while a full-screen custom view is open; null otherwise.
     */
    public static View customView;
    public static TitanWebView$TitanWebChromeClient customChromeClient;
    public WebView webView;
    public FrameLayout container;
    public boolean interactive;
    public TitanWebView$TitanWebChromeClient chromeClient;
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Cached value read by canGoBack without touching the WebView.
     */
    public boolean historyAvailable;
    public ValueCallback<Uri[]> fileChooserCallback;
    public String url;
    public ViewGroup.MarginLayoutParams layoutParams;
    public boolean pendingRestore;
    /**
     * Pointer to the native peer; 0 means none.
     */
    public long objPtr = 0;

    public static void restoreOrientation() {
        // Puts back the activity's default orientation and shows the game's stage view again if
        // the layout has one.
        GameApp.getInstance().setRequestedOrientation(GameApp.getInstance().defaultOrientation);
        View stage = GameApp.getInstance().getWindow().findViewById(R.id.stage);
        if (stage != null) {
            stage.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isInCustomView() {
        return customView != null;
    }

    public static void hideCustomView() {
        if (customChromeClient == null) {
            return;
        }
        customChromeClient.onHideCustomView();
    }

    public long getObjPtr() {
        return objPtr;
    }

    public void setObjPtr(long value) {
        this.objPtr = value;
    }

    public void close() {
        Activity activity = GameApp.getInstance();
        // The pointer is cleared at once, before the close task has run on the UI thread.
        objPtr = 0;
        activity.runOnUiThread(new WebViewCloseTask(this));
    }

    /**
     * WebView must be constructed on the UI thread. container and chromeClient must already be
     * set, or addView fails or no chrome client is installed.
     */
    public final void createWebView() {
        try {
            this.webView = new WebView(GameApp.getInstance());
        } catch (Exception unused) {
            // If the WebView constructor throws, webView stays null and nothing is added to the
            // container.
            this.webView = null;
            return;
        }
        // The view starts invisible and fully transparent; later show, move or alpha tasks make it
        // visible.
        this.webView.setVisibility(View.INVISIBLE);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setAlpha(0.0f);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // This same object is passed as both the owner and the web view of the client.
        this.webView.setWebViewClient(new TitanWebView$TitanWebViewClient(this, this));
        this.webView.setWebChromeClient(this.chromeClient);
        this.container.addView(this.webView);
    }

    public void loadHTML(String str) {
        GameApp.getInstance().runOnUiThread(new WebViewTask(this, str, 0));
    }

    public void loadURL(String url) {
        GameApp.getInstance().runOnUiThread(new UrlCallbackTask(0, url, this));
    }

    public void reload() {
        GameApp.getInstance().runOnUiThread(new NavigationTask(this, 0));
    }

    public void eval(String script) {
        GameApp.getInstance().runOnUiThread(new WebViewCallTask(0, script, this));
    }

    /**
     * Reflects the last cached history state, not a live query, so it can lag behind navigation
     * still queued on the UI thread.
     */
    public boolean canGoBack() {
        return historyAvailable;
    }

    public void goBack() {
        GameApp.getInstance().runOnUiThread(new NavigationTask(this, 1));
    }

    public void addSwipeRightRecognizer() {
        GameApp.getInstance().runOnUiThread(new WebViewTask(this, this, 1));
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void show(int a, int b, int c, int d) {
        GameApp.getInstance().runOnUiThread(new LayoutUpdater(this, a, b, c, d));
    }

    public void init(boolean z, boolean z2) {
        GameApp activity = GameApp.getInstance();
        this.interactive = z2;
        // interactive is stored right away, before the init task runs.
        activity.runOnUiThread(new WebViewInitTask(this, activity, this, z));
    }

    public void moveView(float a, float b, float c, float d, float e, float f, float g, boolean visible) {
        // The task receives a, c, b, d and g in that order plus visible; e and f are not passed.
        GameApp.getInstance().runOnUiThread(new MoveViewTask(this, visible, a, c, b, d, g));
    }

    public void hide() {
        GameApp.getInstance().runOnUiThread(new DismissTask(1, this));
    }

    public boolean isVisible() {
        // Reads the WebView directly from the calling thread, without posting, and needs webView
        // to be non-null.
        return this.webView.getVisibility() == View.VISIBLE;
    }

    public void slideUp(final View view2) {
        // Shows the view immediately, without animation.
        view2.setVisibility(View.VISIBLE);
    }

    public void setAlpha(float alpha) {
        GameApp.getInstance().runOnUiThread(new SetViewAlphaTask(this, alpha));
    }

    public native void hideNative();

    public native void onSwipeRight();

    public native boolean shouldOverrideUrlLoading(String str);

    public native void onPageFinished(String str);

    public native void onPageStarted(String str);

    public native void onReceivedError(String str);
}
