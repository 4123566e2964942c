/*
 * Chrome client for TitanWebView that handles full-screen custom views and file pickers. The shown
 * custom view and the client that showed it are kept in static fields of TitanWebView. Only one
 * custom view can therefore be open across all web views, and TitanWebView.hideCustomView can
 * close it from anywhere. File selection is handed to a system activity started from GameApp, and
 * the WebView's callback is parked on the owning TitanWebView until a FileChooserResultListener
 * delivers the result.
 */
package com.sellerex.titan;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TitanWebView$TitanWebChromeClient extends WebChromeClient {
    public final TitanWebView webView;

    public TitanWebView$TitanWebChromeClient(TitanWebView webView, TitanWebView titanWebView) {
        this.webView = webView;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Nothing to undo when no custom view is showing.
        if (TitanWebView.customView == null) {
            return;
        }
        this.webView.customViewContainer.setVisibility(View.GONE);
        TitanWebView.customView.setVisibility(View.GONE);
        this.webView.customViewContainer.removeView(TitanWebView.customView);
        // The callback is told after the view leaves the container. The statics are cleared last,
        // so isInCustomView turns false and later hide calls do nothing.
        this.webView.customViewCallback.onCustomViewHidden();
        TitanWebView.customView = null;
        TitanWebView.customChromeClient = null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one custom view is open is refused by reporting it hidden at
        // once.
        if (TitanWebView.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        TitanWebView.customView = view;
        TitanWebView.customChromeClient = this;
        this.webView.customViewContainer.setVisibility(View.VISIBLE);
        this.webView.customViewContainer.addView(view);
        this.webView.customViewCallback = callback;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // An earlier chooser callback that was never answered is completed with null first, since
        // the WebView expects each callback to get exactly one value.
        if (this.webView.fileChooserCallback != null) {
            this.webView.fileChooserCallback.onReceiveValue((Uri[]) null);
        }
        this.webView.fileChooserCallback = callback;
        Intent intent = fileChooserParams.createIntent();
        try {
            GameApp.getInstance().startActivityForResult(intent, 41019);
            // Added only after startActivityForResult returned without throwing, so no listener is
            // left behind when no activity can take the intent.
            GameApp.getInstance().addActivityResultListener(new FileChooserResultListener(this.webView));
            return true;
        } catch (ActivityNotFoundException unused) {
            // Returning false tells the WebView the chooser was not opened, and the cleared
            // callback will not be used.
            this.webView.fileChooserCallback = null;
            return false;
        }
    }
}
