package com.sellerex.titan;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a gesture detector see the web view's touches; the web view still gets those the detector
 * does not consume.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }
}
