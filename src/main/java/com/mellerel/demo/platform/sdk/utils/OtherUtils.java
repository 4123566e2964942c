/*
 * Static helpers for the demo UI. They provide a shared layout width derived from the screen,
 * rounded white backgrounds, pressed/normal button selectors with per-corner rounding, a spinning
 * animation and asset loading. Every size is scaled from getLayoutWidth, which computes its value
 * once and caches it for all later callers.
 */
package com.mellerel.demo.platform.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

public final class OtherUtils {
    /**
     * Rotates the view around its own center, one full turn every 400 ms. A repeat count of -1
     * loops without end, and the linear interpolator keeps the speed constant.
     */
    public static AnimationSet setAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(context, android.R.anim.linear_interpolator);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);//设置循环次数
        rotateAnimation.setDuration(400);
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    }
    /**
     * StateListDrawable uses the first entry that matches. The gray pressed entry is therefore
     * added before the empty-state entry, which matches every state.
     */
    public static StateListDrawable getSelector(Context context, int num){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {
                android.R.attr.state_pressed }, getDrawableExt(context, Color.GRAY, num));
        stateListDrawable.addState(new int[] {}, getDrawableExt(context, Color.WHITE, num));
        stateListDrawable.addState(new int[] {
                android.R.attr.state_enabled }, getDrawableExt(context, Color.WHITE, num));
        return stateListDrawable;
    }
    /**
     * A rectangle with all four corners rounded by 8*width/600, which is 12 px at width 900.
     */
    public static GradientDrawable getDrawable(Context context, int color){
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(color);
        myGrad.setShape(GradientDrawable.RECTANGLE);
        int filestSize = 8*getLayoutWidth(context)/600;

        myGrad.setCornerRadius(filestSize);
        return myGrad;
    }
    /**
     * The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, and
     * it starts with only the bottom corners rounded. num 1 clears bottom-right, leaving
     * bottom-left rounded; num 2 clears bottom-left; num 0 also rounds the top corners; any other
     * value keeps both bottom corners rounded.
     */
    public static GradientDrawable getDrawableExt(Context context, int color, int num){
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(color);
        myGrad.setShape(GradientDrawable.RECTANGLE);
        int filestSize = 8*getLayoutWidth(context)/600;
        float[] radius2 = {0,0,0,0,filestSize,filestSize,filestSize,filestSize};
        if (1 == num) {
            radius2[4] = 0;
            radius2[5] = 0;
        } else if (2 == num) {
            radius2[6] = 0;
            radius2[7] = 0;
        } else if (0 == num) {
            radius2[0] = filestSize;
            radius2[1] = filestSize;
            radius2[2] = filestSize;
            radius2[3] = filestSize;
        }
        myGrad.setCornerRadii(radius2);
        return myGrad;
    }
    private static int sLayoutWidth = 0;

    /**
     * The first call computes 5/6 of the shorter screen side, e.g. min(1080, 1920)*5/6 = 900, and
     * caches it; later calls ignore context. Using the shorter side gives the same value in either
     * orientation.
     */
    public static int getLayoutWidth(Context context) {

        if (sLayoutWidth <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            sLayoutWidth = Math.min(displayMetrics.widthPixels,
                    displayMetrics.heightPixels)
                    * 5 / 6;

        }

        return sLayoutWidth;

    }
    /**
     * Decodes an asset by file name, returning null when the asset cannot be opened.
     */
    public static Drawable getDrawable(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Drawable drawable = Drawable.createFromResourceStream(
                    context.getResources(), null, in,  name);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
