/*
 * Tears down a web view: the web view is taken out of its container and destroyed, then the
 * container and the fullscreen custom-view container are removed from their parents.
 */
package com.sellerex.titan;

import android.view.ViewGroup;

/**
 * Destroys the web view and takes both containers off the screen.
 */
public final class WebViewCloseTask implements Runnable {
    public final TitanWebView webView;

    public WebViewCloseTask(TitanWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        if (this.webView.webView != null) {
            this.webView.container.removeView(this.webView.webView);
            this.webView.webView.destroy();
            // A null field marks the web view as destroyed, so the check above skips this teardown
            // if it runs again.
            this.webView.webView = null;
        }
        ((ViewGroup) this.webView.container.getParent()).removeView(this.webView.container);
        ((ViewGroup) this.webView.customViewContainer.getParent()).removeView(this.webView.customViewContainer);
    }
}
