/*
 * Listens to an animation on the web view. When hideOnEnd is set, the end of the animation makes
 * the web view and its parent gone and then queues the native hide through WebViewUpdateTask type
 * 0.
 */
package com.sellerex.titan;

import android.view.View;
import android.view.animation.Animation;

public final class WebViewAnimationListener implements Animation.AnimationListener
{
    public final boolean hideOnEnd;
    public final TitanWebView webView;

    public WebViewAnimationListener(final TitanWebView webView, final boolean hideOnEnd)
    {
        this.webView = webView;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {

    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (this.hideOnEnd)
        {
            // Both the view and its container are set to GONE, and LayoutUpdater makes both
            // visible again later.
            this.webView.webView.setVisibility(View.GONE);
            ((View) this.webView.webView.getParent()).setVisibility(View.GONE);
            GameApp.getInstance().runOnView(new WebViewUpdateTask(0, this));
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {

    }
}
