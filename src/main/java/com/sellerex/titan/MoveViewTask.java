package com.sellerex.titan;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the web view from one offset to another over the duration in seconds. A view that moves
 * out (visible false) is hidden at the end by WebViewAnimationListener.
 */
public final class MoveViewTask implements Runnable {
    public final TitanWebView webView;
    public final boolean visible;
    public final float fromX, toX, fromY, toY, duration;

    public MoveViewTask(TitanWebView webView, boolean visible, float fromX, float toX, float fromY, float toY, float duration) {
        this.webView = webView;
        this.visible = visible;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.duration = duration;
    }

    @Override
    public final void run() {
        if (this.visible) {
            this.webView.webView.setVisibility(View.VISIBLE);
            ((View) this.webView.webView.getParent()).setVisibility(View.VISIBLE);
        }
        TranslateAnimation animation = new TranslateAnimation(this.fromX, this.toX, this.fromY, this.toY);
        animation.setDuration((long) (this.duration * 1000));
        animation.setFillAfter(true);
        animation.setAnimationListener(new WebViewAnimationListener(this.webView, !this.visible));
        this.webView.webView.startAnimation(animation);
    }
}
