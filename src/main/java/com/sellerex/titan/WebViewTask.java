/*
 * Runs one of two setup steps on the inner web view, chosen by type. Type 0 loads the payload
 * string as HTML. Any other type attaches a touch listener that feeds a gesture detector, which
 * uses a SwipeGestureListener for the TitanWebView passed as payload.
 */
package com.sellerex.titan;

import android.view.GestureDetector;

public final class WebViewTask implements Runnable
{
    public final TitanWebView webView;
    public final Object payload;
    public final int type;

    public WebViewTask(final TitanWebView webView, final Object payload, final int type)
    {
        this.type = type;
        this.webView = webView;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                // The payload must be a String for type 0, or the cast throws.
                this.webView.webView.loadData((String)this.payload, "text/html", null);
                break;

            default:
                // The swipe listener is bound to the payload's TitanWebView, which need not be the
                // same object as this.webView.
                final GestureDetector detector = new GestureDetector(GameApp.getInstance(), new SwipeGestureListener((TitanWebView)this.payload));
                this.webView.webView.setOnTouchListener(new GestureTouchListener(detector));
                break;
        }
    }
}
