/*
 * Static helpers that build the rounded backgrounds, pressed-state selectors and spinning
 * animation used by the layouts, all scaled from one cached layout width. That width is computed
 * from the display on first use and then kept for the life of the process.
 */
package com.elvano.bcore.view.layout;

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

public final class ViewTools {
	/**
	 * -1 means not yet computed; getLayoutWidth fills it in once.
	 */
	private static int sLayoutWidth = -1;
	
	/**
	 * Loads a drawable from an asset path, with try-with-resources closing the stream; returns
	 * null when the asset can't be opened.
	 */
	public static Drawable getDrawable(Context ctx, String f) {
		try(InputStream is = ctx.getAssets().open(f)){
			return  Drawable.createFromResourceStream(ctx.getResources(), null, is, f);
		}catch(IOException e){
			return null;
		}
	}
	
	/**
	 * Corner radius is width*8/600, for example 12 pixels for width 900.
	 */
	public static GradientDrawable getDrawable(Context ctx, int c) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(c);
		drawable.setShape(GradientDrawable.RECTANGLE);
		int padding = getLayoutWidth(ctx) * 8 / 600;
		drawable.setCornerRadius(padding);
		return drawable;
	}
	
	/**
	 * Radii run in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the top
	 * stays square; type 1 squares bottom-right, type 2 squares bottom-left, and other types round
	 * both bottom corners.
	 */
	public static GradientDrawable getDrawableExt(Context ctx, int c, int type) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(c);
		drawable.setShape(GradientDrawable.RECTANGLE);
		int padding = getLayoutWidth(ctx) * 8 / 600;
		float[] tag = new float[]{0, 0, 0, 0, padding, padding, padding, padding};
		if (1 == type) {
			tag[4] = tag[5] = 0;
		} else if (2 == type) {
			tag[6] = tag[7] = 0;
		}
		drawable.setCornerRadii(tag);
		return drawable;
	}
	
	/**
	 * Using the smaller screen side keeps the value the same in either orientation: 1080x1920
	 * gives 1080*5/6 = 900.
	 */
	public static int getLayoutWidth(Context ctx){
		if(sLayoutWidth <= 0){
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			sLayoutWidth = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 6;
		}
		return sLayoutWidth;
	}
	
	/**
	 * States are matched in the order added, so the pressed entry must come before the empty set,
	 * which matches any state.
	 */
	public static StateListDrawable getSelector(Context ctx, int flag) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawableExt(ctx, Color.GRAY, flag));
		drawable.addState(new int[]{}, getDrawableExt(ctx, Color.WHITE, flag));
		drawable.addState(new int[]{android.R.attr.state_enabled}, getDrawableExt(ctx, Color.WHITE, flag));
		return drawable;
	}
	
	/**
	 * One full turn every 400 ms, repeating forever around the view's center; passing true makes
	 * the rotation use the set's linear interpolator.
	 */
	public static AnimationSet setAnimation(Context ctx) {
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(ctx, android.R.anim.linear_interpolator);
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(400L);
		set.addAnimation(rotate);
		return set;
	}
}
