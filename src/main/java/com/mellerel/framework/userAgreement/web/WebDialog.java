/*
 * Shows a full-screen, transparent, title-less dialog that holds a WebLayout and points it at one
 * of five agreement pages, chosen by an integer type. Callers build it with an Activity and call
 * showMe. The first show() runs onCreate, which builds the layout, sizes the window and wires the
 * close button to myDismiss. showMe then picks the URL from the type, the game_id stats entry and
 * the login SDK id, and hands it to the layout.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PXUtils;
import com.elvano.bcore.base.BCoreLog;

public class WebDialog extends AlertDialog {

	/**
	 * Page types accepted by showMe run from 1 to 5; any other value leaves the URL empty.
	 */
	private int SERVICES = 1;
	private int PRIVACY = 2;
	private int CHILD = 3;
	private int OTHER = 4;
	private int PERSONAL = 5;



	private WebLayout mLayout;
	private View.OnClickListener mCloseListener;
	private Activity mActivity;

	public WebDialog(Activity act) {
		super(act);
		mActivity = act;
		mCloseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDismiss();
			}
		};
		setOwnerActivity(act);
	}

	/**
	 * The layout's close button calls this; it skips dismiss() when the dialog is not showing, so
	 * a second click does nothing.
	 */
	final void myDismiss() {
		if (isShowing()) {
			Activity ownerActivity = getOwnerActivity();
			// 首先要判断当前dialog所依赖的activity是否为空
			// 其次是否finish，否则会Not attached to window manager异常
			if (ownerActivity != null && !ownerActivity.isFinishing()) {
				dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mLayout = new WebLayout(mActivity);
		setContentView(mLayout);
		// 设置点击外边是否关闭对话框
		setCanceledOnTouchOutside(true);
		// 设置窗口透明
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置窗口大小
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 此代码只是让刘海屏应用横屏时沉浸式
		int sdk = Build.VERSION.SDK_INT;
		// layoutInDisplayCutoutMode exists from API 28 on, and the cutout and fullscreen settings
		// are applied only in landscape.
		if (sdk >= 28) {
			int screenState = PXUtils.getOrientation(mActivity);
			if (screenState == Configuration.ORIENTATION_LANDSCAPE) {
				// 全屏手机状态
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(params);
				// 布局全屏，SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN标志位
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		// 取消
		mLayout.setonCloseClickListener(mCloseListener);
	}

	public void showMe(int type) {
		String url = "";
		// show() comes first because on the first display it triggers onCreate, which creates
		// mLayout; before that mLayout is null and nothing would be loaded.
		this.show();
		if (mLayout != null && mActivity != null) {
			if (type == SERVICES) {
				mLayout.setTitle("");
				// The game_id stats value, and for privacy also the login SDK id, select the URL
				// variant; e.g. game_id "25" with any other channel id gives cid=25_1.
				String gameid = (String) PlatformData.getInstance().getStatsData().get("game_id");
				if("376".equals(gameid)){
					url = "https://m.publisher.example/about/services.html?noheader=100&cid="+ "m_bs_service";
				}else{
					url = "https://m.publisher.example/about/services.html?noheader=1";
				}
			} else if (type == PRIVACY) {
				mLayout.setTitle("");
				String channelId= PlatformHandler.getInstance().getLoginSdkId();
				String gameid = (String) PlatformData.getInstance().getStatsData().get("game_id");
				if("376".equals(gameid)){
					url = "https://m.publisher.example/about/privacy.html?noheader=100&cid="+ "m_bs_privacy";
				}else {
					if(  ("0010015".equals(channelId)||   "0010238".equals(channelId)  )){
						url = "https://m.publisher.example/about/privacy.html?noheader=1&cid="+gameid +"_0";
					}else{
						url = "https://m.publisher.example/about/privacy.html?noheader=1&cid="+gameid +"_1";
					}

				}
			} else if (type == CHILD) {
				mLayout.setTitle("");
				url = "https://m.publisher.example/about/child.html?noheader=1";
			} else if (type == OTHER) {
				mLayout.setTitle("");
				url = "https://m.publisher.example/about/sdk.html?noheader=1";
			} else if (type == PERSONAL) {
				mLayout.setTitle("");
				url = "https://m.publisher.example/about/personal.html?noheader=1";
			}
			BCoreLog.d("PRIVACY="+url);
			// A type that matches no branch still reaches here with url "", so the layout is given
			// an empty URL.
			mLayout.setUrl(url);
		}
	}

}
