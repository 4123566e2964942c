/*
 * A vertical page made of a 40 dip bar and a web view below it that takes the remaining height.
 * The bar holds back and forward icons, a stretching title and a close label. The web view runs
 * JavaScript. The icons step through the web view's history, close calls whatever listener
 * setonCloseClickListener set, and setUrl loads the page.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * An agreement page: a bar with back, forward, the title and close, over the web view.
 */
public class WebLayout extends LinearLayout {
    WebView mWebView;
    ImageView ivBack, ivGO;
    private final TextView title;
    private final TextView close;

    public WebLayout(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The bar's unit size. At density 3 it is 120 px: back and forward are 120 px squares,
        // close is 240 px wide, and the title, with weight 1 and width 0, takes what is left.
        int size = LayoutUtils.dip2px(activity, 40);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ivBack = new ImageView(activity);
        ivGO = new ImageView(activity);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setGravity(Gravity.CENTER);
        bar.addView(ivBack, new LayoutParams(size, size));
        bar.addView(ivGO, new LayoutParams(size, size));
        bar.addView(title, new LayoutParams(0, size, 1));
        bar.addView(close, new LayoutParams(size * 2, size));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebLayoutViewClient(this));
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both icons start with their disabled look.
        changeStatus(ivBack, "wbview_unback");
        changeStatus(ivGO, "wbview_ungo");
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        ivGO.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Loads the page; the setting platform.host stands for the page's host when it is set. */
    public void setUrl(String url) {
        String host = System.getProperty("platform.host");
        // The pattern matches only the scheme and host up to the first slash, so the path and
        // query are kept. A url that doesn't start with http or https is loaded unchanged.
        mWebView.loadUrl(host == null ? url : url.replaceFirst("^https?://[^/]+", host));
    }

    public void setonCloseClickListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /** Shows the icon mellerel_icon/NAME.png of the assets: a button's enabled or disabled look. */
    void changeStatus(ImageView view, String name) {
        try (InputStream in = getContext().getAssets().open("mellerel_icon/" + name + ".png")) {
            view.setImageDrawable(Drawable.createFromStream(in, name));
        } catch (IOException e) {
            // A missing or unreadable asset leaves the button with no image rather than failing.
            view.setImageDrawable(null);
        }
    }
}
