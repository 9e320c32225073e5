package com.weldano.tad.sdk.view.webview;

/**
 * Told by PageNavigationClient about the page's loading and links leaving it: the 2.31 SDK's
 * BrowserCallback under the 2.45 names, each handing on to the 2.31 one.
 */
public interface PageEventListener extends BrowserCallback {

	default void onLeaveApplication() {
		onLinkOpened();
	}

	default void onLoadStarted() {
		onPageStarted();
	}

	default void onLoadFinished() {
		onPageFinished();
	}
}
