/*
 * Replaces the page's JavaScript alert with a native dialog titled "Notice" that cannot be
 * cancelled, whose OK button confirms the pending JsResult through JsConfirmClickListener.
 */
package com.weldano.tad.sdk.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This is a simple class used to override the behavior of the JavaScript alert.
 * 
 */
public class AlertChromeClient extends WebChromeClient {

	Context context;
	
	/**
	 * Creates an AlertChromeClient setting up its context.
	 * @param c the context
	 */
	public AlertChromeClient(final Context c) {
		context = c;
	}

	@Override
	public boolean onJsAlert(final WebView view, final String url, final String message,
			final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Notice")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new JsConfirmClickListener(this, result))
				.setCancelable(false).create().show();

		// Returning true tells the WebView the alert is handled here, so it shows no dialog of its
		// own and waits until the OK button confirms the result.
		return true;
	}
}
