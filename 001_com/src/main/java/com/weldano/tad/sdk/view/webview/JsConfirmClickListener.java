/*
 * Dialog click listener that confirms the alert's JsResult whichever button is pressed, which
 * releases the page's waiting alert call.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
    private final JsResult result;
	final AlertChromeClient owner;

    JsConfirmClickListener(AlertChromeClient alertChromeClient, JsResult pResult) {
		owner = alertChromeClient;
        result = pResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
