/*
 * Keeps the web layout's back and forward icons in step with the WebView history after each page
 * load, and keeps every followed link inside the same WebView.
 */
package com.mellerel.framework.userAgreement.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

class WebLayoutViewClient extends WebViewClient {

	public final WebLayout webLayout;

	public WebLayoutViewClient(WebLayout layout) {
		this.webLayout = layout;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		
		if (webLayout.mWebView.canGoBack()) {
			webLayout.changeStatus(webLayout.ivBack, "wbview_back");
		} else {
			webLayout.changeStatus(webLayout.ivBack, "wbview_unback");
		}
		
		
		if (webLayout.mWebView.canGoForward()) {
			webLayout.changeStatus(webLayout.ivGO, "wbview_go");
		} else {
			webLayout.changeStatus(webLayout.ivGO, "wbview_ungo");
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link in the current view and returning true keeps the system from handing
		// the URL to another app.
		view.loadUrl(url);
		return true;
	}
	
}
