package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.webview.WebViewClientListener;

/** The popup page's loading: progress while it loads; a link leaving it closes the popup. */
class PopupWebClientListener implements WebViewClientListener {
	final PopupWebviewActivity activity;

	PopupWebClientListener(PopupWebviewActivity activity) {
		this.activity = activity;
	}

	public void onPageStarted() {
		activity.showDialog();
	}

	public void onPageFinished() {
		activity.dismissDialog();
	}

	public void onLinkOpened() {
		activity.activity.finish();
	}
}
