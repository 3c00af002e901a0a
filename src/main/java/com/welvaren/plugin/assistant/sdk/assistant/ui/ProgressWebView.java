package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUtil;

/** A WebView with a thin progress bar along its top that hides once the page has loaded. */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;
	private View titleBar;

	public ProgressWebView(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(progressBar, new AbsoluteLayout.LayoutParams(-1, AssistantUtil.dip2px(3), 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** The bar shown above this view; it is let go with the view in release(). */
	public void setEmbeddedTitleBar(View bar) {
		titleBar = bar;
	}

	public void release() {
		titleBar = null;
		removeAllViews();
		destroy();
	}
}
