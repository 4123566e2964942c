/*
 * Detects a rightward fling on the web view and posts a right-swipe task through
 * GameApp.runOnView.
 */
package com.sellerex.titan;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public TitanWebView webView;

    public SwipeGestureListener(final TitanWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final boolean onFling(MotionEvent startPos, MotionEvent endPos, float velocityX, float velocityY)
    {
        // A fling counts when the finger moves more than 120 pixels to the right at more than 200
        // pixels per second horizontally. For example, a move of 150 at 250 qualifies, but 150 at
        // 180 does not. A null start event is rejected.
        if (startPos != null && endPos.getX() - startPos.getX() > 120.0f && Math.abs(velocityX) > 200.0f)
        {
            GameApp.getInstance().runOnView(new NativeHideOrSwipeTask(1, this));
        }
        // Returning false leaves the fling unconsumed for other handlers.
        return false;
    }
}
