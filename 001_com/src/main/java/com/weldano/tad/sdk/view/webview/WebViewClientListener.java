package com.weldano.tad.sdk.view.webview;

/** The popup's listener for its web view client. */
public interface WebViewClientListener extends BrowserCallback {
}
