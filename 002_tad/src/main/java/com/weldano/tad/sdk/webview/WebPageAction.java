/*
 * Callbacks for popup page load progress, with closing inherited from CloseAction.
 */
package com.weldano.tad.sdk.webview;

	public interface WebPageAction extends CloseAction{
		public void onPageStarted();
		public void onPageFinished();
	}
