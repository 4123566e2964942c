/*
 * Builds a scrollable dialog body: a black title bar above one BottomLayout row per string,
 * stacked in a vertical white container. All sizes scale with the width from
 * ViewTools.getLayoutWidth against a base of 600. Each row's click reports its index and text to
 * the listener given at construction.
 */
package com.elvano.bcore.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.bcore.view.ListDialog;

import java.util.List;

@SuppressWarnings("deprecation")
public class ListLayout extends ScrollView {

	private TextView mTitleLayout;
	private int mLayoutWidth;

	ListDialog.onItemsListener mListener;

	public ListLayout(Context context, String title, List<String> textLists,
			ListDialog.onItemsListener listener) {
		super(context);
		mListener = listener;
		addView(createParentLayout(context, title, textLists));
	}

	private View createParentLayout(final Context context, String title,
			List<String> textLists) {
		// Must be set before the title and container are built, since both size themselves from
		// it.
		mLayoutWidth = ViewTools.getLayoutWidth(context);

		mTitleLayout = createTitleView(context, title);

		LinearLayout lLayout = createLinearLayout(context);

		lLayout.addView(mTitleLayout);

		// An empty list yields only the title; a null list throws here.
		int size = textLists.size();
		for (int i = 0; i < size; i++) {
			BottomLayout bottom = new BottomLayout(context);
			final String text = textLists.get(i);
			// A final copy of i lets each click handler keep its own index, e.g. the third string
			// reports 2.
			final int position = i;
			bottom.setRightText(text);
			bottom.setVisible(false, true);
			bottom.setRightButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(position, text);
					}
				}
			});
			lLayout.addView(bottom);
		}

		return lLayout;
	}

	private TextView createTitleView(Context context, String title) {
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.BLACK);
		textView.setText(title);
		// Integer scaling against 600: a width of 1080 gives 1080 * 40 / 600 = 72 px text and 1080
		// * 15 / 600 = 27 px vertical padding.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 40
				/ 600);
		textView.setLayoutParams(lParams);
		textView.setPadding(0, mLayoutWidth * 15 / 600, 0, mLayoutWidth * 15
				/ 600);
		return textView;
	}

	private LinearLayout createLinearLayout(final Context context) {
		LinearLayout lLayout = new LinearLayout(context);
		GradientDrawable background = ViewTools.getDrawable(context,
				Color.WHITE);
		lLayout.setBackgroundDrawable(background);

		lLayout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				mLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		lLayout.setLayoutParams(lParams);

		return lLayout;
	}
}
