package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.view.AdPopup;

/**
 * The logo's terms dialog (TermsPopup) tells this when an agreer disagrees: the withdrawal goes out
 * with the app-status request (fetchPrivateDialog, which then closes), as after the other answers;
 * close ends the dialog activity.
 */
class PrivacyDialogCallback implements AdPopup {
	final PrivacyDialogActivity activity;

	PrivacyDialogCallback(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	public void onDisagree() {
		activity.showProgress();
		activity.sendCommand(AdAction.InitializeBannerContextProperties);
	}

	public void close() {
		activity.finish();
	}
}
