package com.sellerex.titan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts the web view's container and the container for fullscreen custom views over the activity's
 * content, then creates the web view in the first. pendingRestore is the flag that init got.
 */
public final class WebViewInitTask implements Runnable {
    public final TitanWebView owner;
    public final GameApp activity;
    public final TitanWebView webView;
    public final boolean pendingRestore;

    public WebViewInitTask(TitanWebView owner, GameApp activity, TitanWebView webView, boolean pendingRestore) {
        this.owner = owner;
        this.activity = activity;
        this.webView = webView;
        this.pendingRestore = pendingRestore;
    }

    @Override
    public final void run() {
        this.owner.pendingRestore = this.pendingRestore;
        this.owner.container = new FrameLayout(this.activity);
        this.owner.customViewContainer = new FrameLayout(this.activity);
        this.owner.customViewContainer.setVisibility(View.GONE);
        this.owner.chromeClient = new TitanWebView$TitanWebChromeClient(this.webView, this.webView);
        this.activity.addContentView(this.owner.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activity.addContentView(this.owner.customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.owner.createWebView();
    }
}
