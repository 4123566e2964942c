package com.sellerex.titan;

/**
 * Type 0 reloads the page, any other type goes back in the history.
 */
public final class NavigationTask implements Runnable {
    public final TitanWebView webView;
    public final int type;

    public NavigationTask(TitanWebView webView, int type) {
        this.webView = webView;
        this.type = type;
    }

    @Override
    public final void run() {
        if (this.type == 0) {
            this.webView.webView.reload();
        } else {
            this.webView.webView.goBack();
        }
    }
}
