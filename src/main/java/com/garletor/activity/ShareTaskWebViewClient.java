/*
 * WebView client that loads each link in the share task's own WebView and returns true, so the
 * link is not handed to another app.
 */
package com.garletor.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareTaskWebViewClient extends WebViewClient {

	final ShareTaskDetailActivity activity;

	ShareTaskWebViewClient( ShareTaskDetailActivity activity ) {

		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url ) {

		view.loadUrl( url );
		return true;
	}
}
