/*
 * Builds a two-button bar: a 1-pixel gray rule on top, then a horizontal row holding a left
 * button, a 1-pixel vertical divider and a right button. Every size is scaled from
 * OtherUtils.getLayoutWidth. init creates all views once from the constructor. After that the
 * public setters only change the text, click listener or visibility of the two stored buttons.
 * Sizes are written as x*width/600, so with a width of 900 the bar is 90*900/600 = 135 px high and
 * the button text is 57 px.
 */
package com.mellerel.demo.platform.sdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.demo.platform.sdk.utils.OtherUtils;

public class BottomLayout extends LinearLayout{
	private Button mLeftButton;
	private Button mRightButton;
	/**
	 * Cached from OtherUtils.getLayoutWidth in init. Every size below is scaled from it, so it
	 * must be set before any view is created.
	 */
	private int mLayoutWidth;
	public BottomLayout(Context context){
		super(context);
		setOrientation(VERTICAL);
		init(context);
	}
	@SuppressWarnings("deprecation")
	public BottomLayout(Context context, int title) {
		super(context);
		setOrientation(VERTICAL);
		init(context);
	}
	/**
	 * Width 0 with weight 1 makes both buttons share equally the row width left after the fixed
	 * 1-pixel divider; if one button is GONE, the other takes all of it. Vertical padding is
	 * 20*width/600, e.g. 30 px at width 900.
	 */
	private Button createButton(Context context, Drawable drawable, int v) {
		Button button = new Button(context);
		button.setTextColor(Color.BLACK);  
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				38*mLayoutWidth/600);
		button.setBackgroundDrawable(drawable);
		button.setGravity(Gravity.CENTER);
		int bottomSize = (int) (20 * mLayoutWidth / 600);
		button.setPadding(0, bottomSize, 0, bottomSize);
		ViewGroup.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(layoutParams);
		return button;
	}
	/**
	 * A 1-pixel-high gray view spanning the full width, used as the rule above the buttons.
	 */
	private TextView createH(Context context) {
		ViewGroup.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(Color.GRAY);
		button.setLayoutParams(layoutParams);
		return button;
	}
	/**
	 * A 1-pixel-wide gray view filling the row height between the two buttons.
	 */
	private TextView createLine(Context context) {
		ViewGroup.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(Color.GRAY);
		button.setLayoutParams(layoutParams);
		return button;
	}
	/**
	 * Selector 1 rounds only the left button's bottom-left corner and selector 2 only the right
	 * button's bottom-right corner, so the buttons follow the rounded bottom of the dialog
	 * background.
	 */
	private void init(Context context) {
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, mLayoutWidth*90/600);
		setLayoutParams(params);
		mLeftButton = createButton(context, 
				OtherUtils.getSelector(context, 1), 0);
		mRightButton = createButton(context, 
				OtherUtils.getSelector(context, 2), 0);
		TextView line = createLine(context);
		layout.addView(mLeftButton);
		layout.addView(line);
		layout.addView(mRightButton);
		// The rule is added before the row, so in this vertical layout it sits above the buttons.
		addView(createH(context));
		addView(layout);
	}
	public void setLeftButtonListener(OnClickListener listener){
		mLeftButton.setOnClickListener(listener);
	}
	public void setLeftText(String text){
		mLeftButton.setText(text);
	}
	public void setRightButtonListener(OnClickListener listener){
		mRightButton.setOnClickListener(listener);
	}
	public void setRightText(String text){
		mRightButton.setText(text);
	}
	/**
	 * GONE, unlike INVISIBLE, takes the button out of the layout, so the remaining weighted button
	 * stretches across the row. The divider stays in place either way.
	 */
	public void setVisible(boolean left, boolean right){
		mLeftButton.setVisibility(left?View.VISIBLE:View.GONE);
		mRightButton.setVisibility(right?View.VISIBLE:View.GONE);
	}
	
}
