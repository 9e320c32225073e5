package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.BannerInitCallback;

/** The page asked to close itself (ajsSelfPopupClose). */
class PopupBannerInitCallback implements BannerInitCallback {
	final PopupWebviewActivity activity;

	PopupBannerInitCallback(PopupWebviewActivity activity) {
		this.activity = activity;
	}

	public void closePopup() {
		activity.activity.finish();
	}
}
