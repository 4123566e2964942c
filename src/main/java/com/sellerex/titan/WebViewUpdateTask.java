/*
 * Runs one of two web view updates chosen by type. Type 0 hides the native view of the listener's
 * TitanWebView after an animation. Any other value records in historyAvailable whether the
 * client's web view can go back.
 */
package com.sellerex.titan;

public final class WebViewUpdateTask implements Runnable
{
    public final Object target;
    public final int type;

    public WebViewUpdateTask(final int type, final Object target)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                ((WebViewAnimationListener)this.target).webView.hideNative();
                break;

            default:
                final TitanWebView$TitanWebViewClient client = (TitanWebView$TitanWebViewClient)this.target;
                // canGoBack is read only when this task runs, so historyAvailable is only as
                // current as the last run.
                client.owner.historyAvailable = client.owner.webView.canGoBack();
                break;
        }
    }
}
