package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.AdPopup;

/** The terms dialog's answer when the user disagrees or it closes: the dialog activity ends. */
class PrivacyDialogCallback implements AdPopup {
	final PrivacyDialogActivity activity;

	PrivacyDialogCallback(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	public void onDisagree() {
		activity.finish();
	}

	public void close() {
		activity.finish();
	}
}
