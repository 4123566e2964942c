/*
 * WebViewClient that relays page events from the Android WebView to the native side of
 * TitanWebView. Page start, page finish and load errors are wrapped in small tasks posted through
 * GameApp, some to the UI thread and some through runOnView. The decision whether to override a
 * URL load is made synchronously by a native call on the TitanWebView. When the renderer process
 * dies, it schedules a task that recreates the web view and keeps the old visibility.
 */
package com.sellerex.titan;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public class TitanWebView$TitanWebViewClient extends WebViewClient {
    /**
     * owner and webView receive the same TitanWebView when createWebView builds this client.
     */
    public final TitanWebView owner;
    public TitanWebView webView;

    public TitanWebView$TitanWebViewClient(TitanWebView owner, TitanWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        GameApp activity = GameApp.getInstance();
        // Two follow-ups: a WebViewUpdateTask on the UI thread and a UrlCallbackTask carrying the
        // finished URL through runOnView.
        activity.runOnUiThread(new WebViewUpdateTask(1, this));
        activity.runOnView(new UrlCallbackTask(1, str, this));
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        GameApp.getInstance().runOnView(new WebViewCallTask(1, str, this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        super.shouldOverrideUrlLoading(webView, str);
        GameApp.getInstance();
        // The native answer decides the load: true stops the WebView from loading the URL itself.
        return this.webView.shouldOverrideUrlLoading(str);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Error code and description are read here, but only the failing URL is forwarded.
        int errorCode = webResourceError.getErrorCode();
        CharSequence description = webResourceError.getDescription();
        String uri = webResourceRequest.getUrl().toString();
        Objects.toString(description);
        GameApp.getInstance().runOnView(new ReceivedErrorTask(this, uri));
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String str) {
        super.onReceivedError(webView, errorCode, description, str);
        // Older overload, used where the request-based form is not; it forwards only the URL.
        GameApp.getInstance().runOnView(new ReceivedErrorTask(this, str));
    }

    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // HTTP error statuses such as 404 or 500 are reported the same way as network errors, by
        // URL only.
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        int statusCode = webResourceResponse.getStatusCode();
        String reasonPhrase = webResourceResponse.getReasonPhrase();
        String uri = webResourceRequest.getUrl().toString();
        GameApp.getInstance().runOnView(new ReceivedErrorTask(this, uri));
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        int visibility = webView.getVisibility();
        if (GameApp.getInstance() != null) {
            GameApp.getInstance().runOnUiThread(new WebViewRecreateTask(this, visibility));
        }
        // Returning true tells Android the app handled the crash, so the app process is not
        // killed. It returns true even when no GameApp exists and nothing is scheduled.
        return true;
    }
}
