/*
 * Builds a vertical waiting-queue panel: an orange title, a centred row with a spinner graphic, a
 * count text and a notice, and one randomly chosen reminder line below. The constructor first
 * resolves a language_country code and picks a localized string array into CONTENT. Then init
 * builds the views, which read their texts from that array by index through getString. After
 * construction, refreshQueue replaces the count text and endQueue clears any animation on the
 * progressView field.
 */
package com.mellerel.framework.queue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.mellerel.framework.constant.RoundCorner;
import com.mellerel.framework.constant.view.PathView;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;

import java.util.Locale;
import java.util.Random;

/**
 * 排队布局
 */
public class QueueLayout extends LinearLayout {

	private ImageView progressView;
	private TextView queueTextView;
	
	/**
	 * Localized strings chosen by loadLocalLanguage; index 0 is the title, 1 the row notice, and 2
	 * to 5 the pool of reminders.
	 */
	private String[] CONTENT;
	
	/**
	 * Lowercased and joined as language_country to match entries of QueueConstants.LANGUAGE_CODE.
	 */
	private String mLanguage;
	private String mCountry;

	public QueueLayout(Context context) {
		super(context);
		// Must run before init, because every text init sets is read from CONTENT; while CONTENT
		// is null, getString returns empty strings.
		loadLocalLanguage(context);
		init(context);
	}

	/**
	 * 构建排队中的进度条
	 */
	private ImageView buildProgressBar(Context context) {
		ImageView loading = new ImageView(context);
		loading.setLayoutParams(new LayoutParams(LayoutUtils.dip2px(context, 20),
				LayoutUtils.dip2px(context, 20)));
		return loading;
	}

	public TextView buildCommonTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(0xff4a4a4a);
		return textView;
	}
	private TextView buildQueueTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(0xfff5a623);
		return textView;
	}

	/**
	 * 排队的标题
	 */
	private TextView buildTitleView(Context context) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutUtils.dip2px(context, 44)));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);

		float[] radians = { LayoutUtils.dip2px(
				context, 2), LayoutUtils.dip2px(context,
				2), LayoutUtils.dip2px(context, 2),
				LayoutUtils.dip2px(context, 2), 0, 0, 0, 0 };
		textView.setBackgroundDrawable(new RoundCorner(0xFFF5A623, radians));
		textView.setText(getString(0));
		return textView;
	}

	/**
	 * 定义整个动画流程为顺时针匀速。
	 */
	private RotateAnimation getRotateAnimation() {
		// One full turn every 1000 ms at constant speed, repeating without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART,
				0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		return rotateAnimation;
	}
	
	/**
	 * Returns an empty string instead of null when CONTENT is unset or empty, or when the entry
	 * itself is empty, so the result can go straight to setText.
	 */
	private String getString(int index) {
		String value = null;
		if(null != CONTENT && CONTENT.length > 0)
			value = CONTENT[index];
		BCoreLog.d("index: " + index + " ,value: " + value);
		return !TextUtils.isEmpty(value) ? value : "";
	}
	
	private void loadLocalLanguage(Context context) {
		// Foreign builds start from en_tw and override it with the device locale; other builds use
		// zh_cn.
		if (BCoreUrls.getInstance().isForeign()) {
			mLanguage = "en";
			mCountry = "tw";

			Configuration conf = context.getResources().getConfiguration();
			Locale local = conf.locale;

			String language = local.getLanguage();
			if (!TextUtils.isEmpty(language)) {
				mLanguage = language.toLowerCase();
			}
			String country = local.getCountry();
			if (!TextUtils.isEmpty(country)) {
				mCountry = country.toLowerCase();
			}
			
			// For a Chinese display name, the country becomes cn or tw depending on whether the
			// name mentions 中国; the simplified and traditional checks below take priority over
			// that choice.
			if (!TextUtils.isEmpty(local.getDisplayName()) && local.getDisplayName().contains("中文")) {
				if (local.getDisplayName().contains("中国")) {
					mCountry = "cn";
				} else {
					mCountry = "tw";
				}
			}
			if (!TextUtils.isEmpty(local.getDisplayName()) && local.getDisplayName().contains("简体中文")) {
				mCountry = "cn";
			}
			if (!TextUtils.isEmpty(local.getDisplayName()) && local.getDisplayName().contains("繁體中文")) {
				mCountry = "tw";
			}
		}else{
			mLanguage = "zh";
			mCountry = "cn";
		}
		BCoreLog.d("是否为海外游戏: " + BCoreUrls.getInstance().isForeign());
		BCoreLog.d("排队语言: " + mLanguage +"_"+ mCountry);

		/**
		 * 先从所有语言中筛选出语言和国家都符合的语言。 如果没有筛选出来，则只按照语言筛选。 如果之前没有筛选出来，则直接显示
		 * QueueConstants.LANGUAGE_CONTENT[0]。
		 */
		int index = 0;
		// The first pass wants an exact language_country match. Each miss sets index to -1, so it
		// ends at -1 unless an entry matches; for example, zh_tw found at position i stops the
		// loop with index i.
		for (int i = 0; i < QueueConstants.LANGUAGE_CODE.length; i++) {
			if (QueueConstants.LANGUAGE_CODE[i].equals(mLanguage +"_"+ mCountry)) {
				index = i;
				break;
			} else {
				index = -1;
			}
		}
		
		// The second pass matches on language alone; if that also fails, entry 0 is the fallback.
		if(index == -1) {
			for (int i = 0; i < QueueConstants.LANGUAGE_CODE.length; i++) {
				if (QueueConstants.LANGUAGE_CODE[i].equals(mLanguage)) {
					index = i;
					break;
				} else {
					index = -1;
				}
			}
			
			if(index == -1) {
				index = 0;
				CONTENT = QueueConstants.LANGUAGE_CONTENT[0];
			} else {
				CONTENT = QueueConstants.LANGUAGE_CONTENT[index];
			}
		} else {
			CONTENT = QueueConstants.LANGUAGE_CONTENT[index];
		}
		BCoreLog.d("index: " + index + " ,CONTENT: " + CONTENT.toString());
	}

	private void init(Context context) {
		// 初始化进度条图片
		RotateAnimation rotate = getRotateAnimation();
		Canvas canvas = new Canvas();
		PathView progressView = new PathView(context);
		progressView.draw(canvas);
		LayoutParams progressParam = new LinearLayout.LayoutParams(
				LayoutUtils.dip2px(context, 20),
				LayoutUtils.dip2px(context, 20));
		// 排队文字
		queueTextView = buildQueueTextView(context);
		// 警告文字
		TextView v1 = buildCommonTextView(context);
		
		LinearLayout layout = new LinearLayout(context);
		LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.topMargin = LayoutUtils.dip2px(context, 30);
		layoutParam.bottomMargin = LayoutUtils.dip2px(context, 12);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// The spinner graphic comes first, then the count text with 8dp left padding, then the
		// notice, all centred on one horizontal line.
		layout.addView(progressView, progressParam);
		
		queueTextView.setPadding(LayoutUtils.dip2px(context, 8), 0, 0, 0);
		layout.addView(queueTextView);
		v1.setTextColor(0xff666666);
		v1.setText(getString(1));
		layout.addView(v1);

		// 特别提醒
		TextView v2 = buildCommonTextView(context);
		v2.setTextSize(13);
		// nextInt(4) yields 0 to 3, so one of entries 2 to 5 is shown, chosen anew for each
		// layout.
		v2.setText(getString(new Random().nextInt(4) + 2));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.leftMargin = LayoutUtils.dip2px(context, 30);
		params1.rightMargin = LayoutUtils.dip2px(context, 30);
		v2.setLayoutParams(params1);
		v2.setGravity(Gravity.CENTER);
		
		// Children stack vertically in this order: title, spinner row, reminder.
		addView(buildTitleView(context));
		addView(layout);
		addView(v2);
		setBackgroundDrawable(new RoundCorner(context, 0xFFF4F6F8,
				LayoutUtils.dip2px(context, 2)));
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutUtils.dip2px(context, 278),
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Acts only when the progressView field holds a view; otherwise it does nothing.
	 */
	public void endQueue() {
		if (null != progressView)
			progressView.clearAnimation();
	}

	/**
	 * Shows countStr as given next to the spinner; the caller does the formatting.
	 */
	public void refreshQueue(String countStr) {
		if (null != queueTextView)
			queueTextView.setText(countStr);
	}
}
