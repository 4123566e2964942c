/*
 * Runs one of two web view calls chosen by type. Type 0 executes data as JavaScript in the
 * TitanWebView through a javascript: URL. Any other value passes data to onPageStarted on the web
 * view wrapper held by the client.
 */
package com.sellerex.titan;

public final class WebViewCallTask implements Runnable
{
    public final String data;
    public final Object target;
    public final int type;

    public WebViewCallTask(final int type, final String data, final Object target)
    {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                final TitanWebView titanWeb = (TitanWebView)this.target;
                // For example, data "f(1)" loads the URL "javascript:f(1)".
                titanWeb.webView.loadUrl("javascript:" + this.data);
                break;

            default:
                final TitanWebView$TitanWebViewClient tt = (TitanWebView$TitanWebViewClient)this.target;
                tt.webView.onPageStarted(this.data);
                break;
        }
    }
}
