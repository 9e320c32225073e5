/*
 * When the popup's dialog is cancelled, stops any page still loading in the web view and then
 * dismisses the dialog through the activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class PopupCancelListener implements DialogInterface.OnCancelListener {
    final PopupWebviewActivity activity;

    PopupCancelListener(PopupWebviewActivity activity) {
        this.activity = activity;
    }

    public void onCancel(final DialogInterface dialog) {
        activity.webView.stopLoading();
        activity.dismissDialog();
    }
}
