/*
 * Makes a web view wrapper visible and places it by writing size and margins into its layout
 * params. In interactive mode with a pending restore, it also requests orientation 7, hides the
 * stage view, sets system UI flags and swaps the dimensions. Otherwise the given box is used as it
 * is. The chosen params are kept on the wrapper so a rebuilt web view can reuse them.
 */
package com.sellerex.titan;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUpdater implements Runnable
{
    public final int left, top, width, height;
    public final TitanWebView webView;

    public LayoutUpdater(final TitanWebView webView, final int left, final int top, final int width, final int height)
    {
        this.webView = webView;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run()
    {
        final int w = this.left, x = this.top, y = this.width, z = this.height;

        // The parent is shown as well, because WebViewAnimationListener hides both the view and
        // its parent. Showing only the web view would leave it inside a gone container.
        this.webView.webView.setVisibility(View.VISIBLE);
        ((View) this.webView.webView.getParent()).setVisibility(View.VISIBLE);

        // If the params are not margin params, the view becomes visible but is neither moved nor
        // resized.
        if (this.webView.webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.webView.webView.getLayoutParams();
            if (webView.interactive && webView.pendingRestore)
            {
                GameApp.getInstance().setRequestedOrientation(7);

                View stage = GameApp.getInstance().getWindow().findViewById(R.id.stage);
                if (stage != null)
                {
                    stage.setVisibility(View.INVISIBLE);
                }

                // fullscreen: width/height and margins are swapped
                this.webView.webView.setSystemUiVisibility(5894);
                // Example: left 10, top 20, width 300, height 500 gives width 500, height 300,
                // leftMargin 20 and topMargin 10.
                layoutParams.width = z;
                layoutParams.height = y;
                layoutParams.leftMargin = x;
                layoutParams.topMargin = w;
            }
            else
            {
                // The same input in this branch gives width 300, height 500, leftMargin 10 and
                // topMargin 20.
                layoutParams.width = y;
                layoutParams.height = z;
                layoutParams.leftMargin = w;
                layoutParams.topMargin = x;
            }
            // Kept on the wrapper; WebViewRecreateTask applies these params to the new web view after
            // it rebuilds the web view.
            this.webView.layoutParams = layoutParams;
            // The params object was changed in place, and setLayoutParams is what makes the view
            // request a new layout with those values.
            this.webView.webView.setLayoutParams(layoutParams);
        }
    }
}
