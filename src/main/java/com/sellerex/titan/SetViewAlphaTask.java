/*
 * Sets the alpha of the inner web view as a Runnable, so the change can be posted to the thread
 * that owns the view. An alpha of 0 is fully transparent and 1 is opaque.
 */
package com.sellerex.titan;

public final class SetViewAlphaTask implements Runnable
{
    public final TitanWebView webView;
    public final float alpha;

    public SetViewAlphaTask(final TitanWebView webView, final float alpha)
    {
        this.webView = webView;
        this.alpha = alpha;
    }

    @Override
    public final void run()
    {
        this.webView.webView.setAlpha(this.alpha);
    }
}
