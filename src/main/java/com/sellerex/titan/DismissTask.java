package com.sellerex.titan;

import android.view.View;
import android.view.ViewGroup;

/**
 * Type 0 takes a ScInfoBox off the screen. Any other type hides a TitanWebView with its container
 * and tells its native side.
 */
public final class DismissTask implements Runnable {
    public final int type;
    public final Object target;

    public DismissTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ScInfoBox box = (ScInfoBox) this.target;
                if (box.layout != null) {
                    ((ViewGroup) box.layout.getParent()).removeView(box.layout);
                    box.layout = null;
                }
                break;

            default:
                TitanWebView titanWeb = (TitanWebView) this.target;
                titanWeb.webView.setVisibility(View.GONE);
                ((View) titanWeb.webView.getParent()).setVisibility(View.GONE);
                GameApp.getInstance().runOnView(new NativeHideOrSwipeTask(0, titanWeb));
                break;
        }
    }
}
