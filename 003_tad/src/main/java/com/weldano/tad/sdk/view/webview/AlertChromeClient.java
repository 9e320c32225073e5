/*
 * Shows each JavaScript alert from the page as a native dialog titled Notice, with a single OK
 * button.
 */
package com.weldano.tad.sdk.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView 뷰에서 alert 창에 대해 처리.
 * Popup 형태의 Alert을 보여주어야 하는 경우.
 */

public class AlertChromeClient extends WebChromeClient {
	
	Context context;
	public AlertChromeClient(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(context)
				.setTitle("Notice")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertConfirmListener(this, result))
				.setCancelable(false).create().show();
		// Returning true tells the WebView that the app handles the alert. The page waits until
		// AlertConfirmListener confirms the result, and the dialog cannot be cancelled, so OK is
		// the only way to dismiss it.
		return true;
	}
}
