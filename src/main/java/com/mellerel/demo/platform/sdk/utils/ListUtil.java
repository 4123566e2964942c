/*
 * Shows a list of strings as tappable rows in a floating window centered on the screen, and
 * reports which row was tapped. show() builds the view and adds it to the WindowManager. The
 * constructor keeps the list and listener, then builds a vertical layout with a title bar followed
 * by one BottomLayout row per entry. Tapping a row closes the window and then hands that row's
 * text to the listener. Text size, padding and panel width are scaled from
 * OtherUtils.getLayoutWidth.
 */
package com.mellerel.demo.platform.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerel.demo.platform.sdk.layout.BottomLayout;

import java.util.ArrayList;
import java.util.List;

public class ListUtil extends ScrollView {
	//屏幕宽度，见方法getLayoutWidth();
	private int mLayoutWidth;
	
	/**
	 * Callback for a tapped row; because onClick has an empty body, callers override only what
	 * they need, and it receives the row's text.
	 */
	public static class onItemsListener {
		public void onClick(String msg) {}
	}

	// 标题
	private TextView mTitleLayout;
	// 列表
	private List<String> mList = new ArrayList<String>();
	//列表项的回调函数
	onItemsListener mListener;
	
	/**
	 * 显示ListView列表
	 * 
	 * @param context  上文
	 * @param title     标题
	 * @param list        列表数据
	 * @param listener    列表点击监听
	 */
	public static void show(Context context, String title,
			List<String> list, onItemsListener listener) {
		// The window manager comes from the context passed to each call.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The constructor builds every row before returning, so the window is added with its full
		// content.
		ListUtil network = new ListUtil(context, title, list, listener);
		windowManager.addView(network, network.getParams());
	}

	/**
	 * 获取窗口对象参数方法
	 * 
	 * @return WindowManager.LayoutParams
	 */
	private WindowManager.LayoutParams getParams() {
		// Both sizes wrap the content and gravity centers the window. TRANSLUCENT gives the
		// surface an alpha channel. A TYPE_APPLICATION window needs a context that can host
		// application windows, such as an Activity.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.gravity = Gravity.CENTER;
		return wmParams;
	}

	/**
	 * 用来显示ListView列表的构造函数
	 * 
	 * @param context 上文
	 * @param title    标题
	 * @param list       列表数据
	 * @param listener  列表点击监听
	 */
	@SuppressWarnings("deprecation")
	private ListUtil(Context context, String title,
			List<String> list, onItemsListener listener) {
		super(context);
		// The caller's list is kept as given and must be set before createLinearLayout iterates
		// it. A null list fails at mList.size().
		this.mList = list;
		this.mListener = listener;
		addView(createLinearLayout(context, title));
	}

	/**
	 * 创建主layout方法
	 * 
	 * @param context 上文
	 * @param title    标题
	 * @return LinearLayout对象创建完毕
	 */
	private View createLinearLayout(Context context, String title) {
		// The width must be read first, because both createTitleView and createParentLayout scale
		// from mLayoutWidth.
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		mTitleLayout = createTitleView(context, title);
		LinearLayout layout = createParentLayout(context);
		layout.addView(mTitleLayout);
		// The title goes first, then the rows in list order. An empty list shows only the title.
		for (int i = 0; i < mList.size(); i++) {
			//新建一个BottomLayout对象
			BottomLayout item = new BottomLayout(context);
			//获取每个item的标题
			final String itemTitle = mList.get(i);
			//设置标题
			item.setRightText(itemTitle);
			//隐藏左边按钮
			item.setVisible(false, true);
			//item点击事件
			item.setRightButtonListener(new OnClickListener() {
				// The window is removed before the listener runs. So any tap closes the list, and
				// only one choice is reported per show().
				@Override
				public void onClick(View v) {
					((WindowManager) ListUtil.this.getContext()
							.getSystemService(Context.WINDOW_SERVICE)).removeView(ListUtil.this);
					//如果回调函数不是null，再调用
					if (mListener != null) {
						mListener.onClick(itemTitle);
					}
				}
			});
			layout.addView(item);
		}

		return layout;
	}

	/**
	 * 创建标题View方法
	 * 
	 * @param context 上文
	 * @param title    标题
	 * @return TextView对象创建完毕
	 */
	private TextView createTitleView(Context context, String title) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.BLACK);
		titleView.setText(title);
		// Sizes are proportions of the width with integer division. With a width of 1080, the text
		// is 1080*40/600 = 72 px and the top and bottom padding is 1080*15/600 = 27 px each.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth*40/600);
		titleView.setLayoutParams(params);
		titleView.setPadding(0, mLayoutWidth*15/600, 0, mLayoutWidth*15/600);

		return titleView;
	}

	/**
	 * 创建主layout方法
	 * 
	 * @param context 上文
	 * @return LinearLayout对象创建完毕
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout createParentLayout(Context context) {
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundDrawable(OtherUtils.getDrawable(context, Color.WHITE));
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		// FrameLayout params are used because ScrollView is a FrameLayout. The panel is fixed to
		// mLayoutWidth wide, and its height wraps the rows.
		FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
				mLayoutWidth, LayoutParams.WRAP_CONTENT);
		// 设置中间位置
		parentParams.gravity = Gravity.CENTER;
		parentLayout.setLayoutParams(parentParams);
		return parentLayout;
	}

}
