/*
 * Builds a two-button footer bar: a vertical layout holding a 1-pixel gray horizontal rule, then a
 * horizontal row of left button, 1-pixel gray divider and right button. Every size is scaled from
 * ViewTools.getLayoutWidth. Callers set each button's text, click listener and visibility
 * afterwards through the public setters.
 */
package com.elvano.bcore.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomLayout extends LinearLayout {
	private Button mLeftButton, mRightButton;
	private int mLayoutWidth;
	
	public BottomLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		init(context);
	}
	
	/**
	 * Height is width*90/600, so a layout width of 900 gives a 135-pixel bar; the rule is added
	 * before the row so it sits on top.
	 */
	private void init(Context context) {
		mLayoutWidth = ViewTools.getLayoutWidth(context);
		LinearLayout lin = new LinearLayout(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				mLayoutWidth * 90 / 600));
		this.setBackgroundColor(Color.TRANSPARENT);
		// Selector flag 1 rounds only the bottom-left corner and flag 2 only the bottom-right,
		// matching the two ends of the bar.
		mLeftButton = createButton(context, ViewTools.getSelector(context, 1), 0);
		mRightButton = createButton(context, ViewTools.getSelector(context, 2), 0);
		TextView h1 = createLine(context);
		lin.addView(mLeftButton);
		lin.addView(h1);
		lin.addView(mRightButton);
		this.addView(createH(context));
		this.addView(lin);
	}
	
	/**
	 * Builds the same content as the one-argument constructor, with vertical orientation; mode
	 * is not read.
	 */
	public BottomLayout(Context context, int mode) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		init(context);
	}
	
	/**
	 * A 1-pixel-wide, full-height gray view that divides the two buttons.
	 */
	private TextView createLine(Context context) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setBackgroundColor(Color.GRAY);
		mText.setLayoutParams(param);
		return mText;
	}
	
	/**
	 * A full-width, 1-pixel-high gray view that forms the rule above the buttons.
	 */
	private TextView createH(Context context) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		TextView mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setBackgroundColor(Color.GRAY);
		mText.setLayoutParams(param);
		return mText;
	}
	
	/**
	 * Width 0 with weight 1 makes the visible buttons share the row equally; for width 900 the
	 * text is 57 pixels and the top and bottom padding 30 each.
	 */
	private Button createButton(Context context, Drawable d, int flag) {
		Button btn = new Button(context);
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 38 / 600);
		btn.setBackgroundDrawable(d);
		btn.setGravity(Gravity.CENTER);
		int padding = mLayoutWidth * 20 / 600;
		btn.setPadding(0, padding, 0, padding);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		btn.setLayoutParams(param);
		return btn;
	}
	
	public void setRightButtonListener(View.OnClickListener l) {
		mRightButton.setOnClickListener(l);
	}
	
	public void setRightText(String text) {
		mRightButton.setText(text);
	}
	
	public void setLeftButtonListener(View.OnClickListener l) {
		mLeftButton.setOnClickListener(l);
	}
	
	public void setLeftText(String text) {
		mLeftButton.setText(text);
	}
	
	/**
	 * GONE frees the hidden button's space, so the other button, weighted 1, takes the whole row
	 * beside the divider.
	 */
	public void setVisible(boolean leftFlag, boolean rightFlag) {
		mLeftButton.setVisibility(leftFlag ? LinearLayout.VISIBLE : LinearLayout.GONE);
		mRightButton.setVisibility(rightFlag ? LinearLayout.VISIBLE : LinearLayout.GONE);
	}
}
