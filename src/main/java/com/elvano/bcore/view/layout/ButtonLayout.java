/*
 * Builds a scrollable message dialog body: a centered white card with rounded corners holding a
 * title, a tip text and a BottomLayout. Type 1 shows only the right button, and type 2 shows both.
 * The right button forwards clicks to the define listener and the left button to the cancel
 * listener, each only when that listener is non-null. updateContent reuses the same views to
 * change the text and button visibility.
 */
package com.elvano.bcore.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.view.ButtonDialog;

public class ButtonLayout extends ScrollView {
	/**
	 * Package-private; assigned only by the constructors here, and left null by the one-listener
	 * constructor.
	 */
	ButtonDialog.onDefineListener mDefineListener;
	ButtonDialog.onCancelListener mCancelListener;
	private TextView mTitleLayout, mTipText;
	private BottomLayout mBottom;
	private int mLayoutWidth;
	
	/**
	 * Type 1: only the right button is shown and no cancel listener is stored.
	 */
	public ButtonLayout(Context context, String title, String str, 
			final ButtonDialog.onDefineListener l) {
		super(context);
		this.mDefineListener = l;
		addView(createLinearLayout(context, title, str, 1));
	}
	
	public ButtonLayout(Context context, String title, String str, 
			ButtonDialog.onDefineListener l, ButtonDialog.onCancelListener cancel) {
		super(context);
		this.mDefineListener = l;
		this.mCancelListener = cancel;
		addView(createLinearLayout(context, title, str, 2));
	}
	
	/**
	 * mLayoutWidth must be read first because the title, tip and card sizes below are all computed
	 * from it; any type other than 1 or 2 leaves both buttons visible as BottomLayout creates
	 * them.
	 */
	private View createLinearLayout(Context context, String title, String tip,
			int type) {
		mLayoutWidth = ViewTools.getLayoutWidth(context);
		mTitleLayout = createTitleView(context, title);
		mTipText = createTextView(context, tip);
		mBottom = new BottomLayout(context);
		mBottom.setRightText("确认");
		mBottom.setLeftText("取消");
		if (type == 1)
			mBottom.setVisible(false, true);
		if (type == 2)
			mBottom.setVisible(true, true);
		
		// The null check runs at click time, so while mCancelListener is null the left button does
		// nothing.
		mBottom.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCancelListener != null)
					mCancelListener.onClick();
			}
		});
		
		mBottom.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mDefineListener != null)
					mDefineListener.onClick();
			}
		});
		
		LinearLayout layout = createParentLayout(context);
		layout.addView(mTitleLayout);
		layout.addView(mTipText);
		layout.addView(mBottom);
		BCoreLog.d("show");
		return layout;
	}
	
	/**
	 * The card is exactly the shared layout width and asks its scroll-view parent to center it;
	 * its white background uses ViewTools' rounded corner radius.
	 */
	private LinearLayout createParentLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundDrawable(ViewTools.getDrawable(context, Color.WHITE));
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(
				mLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		param2.gravity = Gravity.CENTER;
		layout.setLayoutParams(param2);
		return layout;
	}
	
	/**
	 * With width 900 the tip text is 45 pixels, and a 45-pixel bottom padding separates it from
	 * the buttons.
	 */
	private TextView createTextView(Context context, String tip) {
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mLayoutWidth * 30 / 600);
		mText.setLayoutParams(param);
		mText.setPadding(0, 0, 0, this.mLayoutWidth * 30 / 600);
		mText.setText(tip);
		return mText;
	}
	
	/**
	 * With width 900 the title text is 60 pixels and the top and bottom padding 22 each, since
	 * 900*15/600 truncates 22.5.
	 */
	private TextView createTitleView(Context context, String title) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(Color.BLACK);
		mText.setText(title);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 40 / 600);
		mText.setLayoutParams(param);
		mText.setPadding(0, mLayoutWidth * 15 / 600, 0, mLayoutWidth * 15 / 600);
		return mText;
	}
	
	/**
	 * Types other than 1 or 2 keep the buttons as they were; the new text goes straight into the
	 * existing views.
	 */
	public void updateContent(String title, String str, int type) {
		if (type == 1)
			mBottom.setVisible(false, true);
		if (type == 2)
			mBottom.setVisible(true, true);
		mTitleLayout.setText(title);
		mTipText.setText(str);
	}

}
