/*
 * Runnable that carries a URL and, when run, passes it to onReceivedError on the TitanWebView held
 * by the given web view client.
 */
package com.sellerex.titan;

public final class ReceivedErrorTask implements Runnable {
    public final TitanWebView$TitanWebViewClient client;
    public final String url;

    public ReceivedErrorTask(TitanWebView$TitanWebViewClient titanWebViewClient, String str) {
        this.client = titanWebViewClient;
        this.url = str;
    }

    @Override
    public final void run() {
        TitanWebView$TitanWebViewClient titanWebViewClient = this.client;
        String str = this.url;
        // The client's webView field is read when the task runs, not when it was created.
        titanWebViewClient.webView.onReceivedError(str);
    }
}
