package com.sellerex.titan;

/**
 * Type 0 loads the URL in a TitanWebView target and keeps it as the page to reload after a
 * rebuild. Any other type tells the native side of a TitanWebViewClient target that the page
 * finished.
 */
public final class UrlCallbackTask implements Runnable {
    public final int type;
    public final String url;
    public final Object target;

    public UrlCallbackTask(int type, String url, Object target) {
        this.type = type;
        this.url = url;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TitanWebView titanWeb = (TitanWebView) this.target;
                titanWeb.url = this.url;
                titanWeb.webView.loadUrl(this.url);
                break;

            default:
                ((TitanWebView$TitanWebViewClient) this.target).webView.onPageFinished(this.url);
                break;
        }
    }
}
