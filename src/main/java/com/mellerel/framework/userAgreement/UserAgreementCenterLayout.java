/*
 * Builds a 270 by 211 dp white box holding a WebView that shows a privacy page. The box is wrapped
 * in a horizontal row with a 30dp left margin, and both are exposed through the public fields
 * parentLayout and relativeLayoutOne. The constructor calls init, which builds the box, the
 * WebView and its URL in one pass. The page address depends on the game id from PlatformData's
 * stats and the login SDK id from PlatformHandler, and its host can be swapped through the
 * platform.host system property.
 */
package com.mellerel.framework.userAgreement;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.elvano.android.framework.util.OtherUtils;
import com.elvano.bcore.base.BCoreLog;

/**
 * Android平台用户协议中间布局
 */
public class UserAgreementCenterLayout extends RelativeLayout {

	public LinearLayout parentLayout;
	public RelativeLayout relativeLayoutOne;

	public UserAgreementCenterLayout(Context context) {
		super(context);
		init(context);
	}

	private LinearLayout createLinearLayout(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutUtils.dip2px(context, 30),
				LayoutUtils.dip2px(context, 30));
		params.gravity = Gravity.CENTER_VERTICAL;
		// Both public fields are assigned here, so they are set once the constructor returns.
		relativeLayoutOne = createOneRelativeLayout(context);
		parentLayout = createParentLayout(context);
		parentLayout.addView(relativeLayoutOne);
		return parentLayout;
	}

	private RelativeLayout createOneRelativeLayout(Context context) {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundColor(0xffffffff);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(context, 270),
				LayoutUtils.dip2px(context, 211)));
		int margin = LayoutUtils.dip2px(context, 16);
		rl.setPadding(margin, margin, margin, margin);
		WebView detailTextView = createOneWebView(context);
		// gameId is appended to cid as it stands, so a null value yields cid=null_0 or cid=null_1.
		String gameId = (String) PlatformData.getInstance().getStatsData()
				.get("game_id");
		String platformId = PlatformHandler.getInstance().getLoginSdkId();
		String url = "https://m.gamesdk.example/about/privacy.html?noheader=100&cid=m_bs_privacy";
		// Game 376 keeps the fixed cid. Other games get cid=<gameId>_0 for the two listed platform
		// ids and _1 otherwise; for example, game 100 on another platform gives cid=100_1.
		if ("376".equals(gameId)) {
			url = "https://m.gamesdk.example/about/privacy.html?noheader=100&cid=m_bs_privacy";
		} else {
			if ("0010015".equals(platformId) || "0010238".equals(platformId)) {
				url = "https://m.gamesdk.example/about/privacy.html?noheader=1&cid="
						+ gameId + "_0";
			} else {
				url = "https://m.gamesdk.example/about/privacy.html?noheader=1&cid="
						+ gameId + "_1";
			}
		}
		BCoreLog.d("PRIVACY=" + url);
		// When platform.host is unset, the default host is substituted for itself and the URL
		// stays unchanged.
		detailTextView.loadUrl(url.replace("https://m.gamesdk.example", System.getProperty("platform.host", "https://m.gamesdk.example")));
		detailTextView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(context, 270),
				LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(detailTextView);
		return rl;
	}

	private WebView createOneWebView(Context context) {
		WebView v = new WebView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, 1);
		v.setLayoutParams(params);
		WebSettings settings = v.getSettings();
		// The user agent from OtherUtils has each "Linux" replaced by "Android", and JavaScript is
		// enabled for the page.
		settings.setUserAgentString(OtherUtils.getUserAgent(context)
				.replaceAll("Linux", "Android"));
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		v.setHorizontalScrollBarEnabled(false); // 水平不显示小方块
		v.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		return v;
	}

	private LinearLayout createParentLayout(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutUtils.dip2px(context, 211));
		params.leftMargin = LayoutUtils.dip2px(context, 30);
		linearLayout.setLayoutParams(params);
		return linearLayout;
	}

	private void init(Context context) {
		LinearLayout ll = createLinearLayout(context);
		this.addView(ll);
	}
}
