package com.weldano.tad.sdk.view.webview;

/** Told by BrowserWebViewClient about the page's loading and links leaving it. */
public interface BrowserCallback {
	void onLinkOpened();

	void onPageFinished();

	void onPageStarted();
}
