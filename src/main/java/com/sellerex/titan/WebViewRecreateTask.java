/*
 * Replaces the wrapper's web view with a fresh one. The old view is removed from its container and
 * destroyed, and a new one is created. The new view then gets the saved layout params, reloads the
 * stored URL and takes the requested visibility.
 */
package com.sellerex.titan;

import android.view.ViewGroup;

public final class WebViewRecreateTask implements Runnable
{
    public final TitanWebView$TitanWebViewClient client;
    public final int visibility;

    public WebViewRecreateTask(final TitanWebView$TitanWebViewClient client, final int visibility)
    {
        this.client = client;
        this.visibility = visibility;
    }

    @Override
    public final void run()
    {
        String url = this.client.owner.url;
        this.client.owner.container.removeView(this.client.owner.webView);
        // destroy runs only after removeView, because a web view should be detached before it is
        // destroyed. The reference is then cleared before createWebView assigns the new view.
        this.client.owner.webView.destroy();
        this.client.owner.webView = null;
        this.client.owner.createWebView();
        ViewGroup.MarginLayoutParams layoutParams = this.client.owner.layoutParams;
        // Without saved params, the new view keeps whatever layout createWebView gave it.
        if (layoutParams != null)
        {
            this.client.owner.webView.setLayoutParams(layoutParams);
        }
        if (this.client.owner.url != null)
        {
            this.client.owner.webView.loadUrl(this.client.owner.url);
        }
        this.client.owner.webView.setVisibility(this.visibility);
    }
}
