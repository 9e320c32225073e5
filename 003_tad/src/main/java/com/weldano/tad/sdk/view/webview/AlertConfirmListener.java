/*
 * When the dialog's button is clicked, confirms the pending JavaScript alert result so the page's
 * script can continue.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements DialogInterface.OnClickListener {
	final AlertChromeClient owner;
	private final JsResult result;

	AlertConfirmListener(AlertChromeClient owner, JsResult result) {

		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
