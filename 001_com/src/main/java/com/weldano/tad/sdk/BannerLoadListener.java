package com.weldano.tad.sdk;

/** The new SDK is downloaded: stop updating and send the reload message the controller left. */
class BannerLoadListener implements DownloadListener {
	final SdkContext owner;

	BannerLoadListener(SdkContext owner) {
		this.owner = owner;
	}

	public void onComplete() {
		owner.stopUpdating();
		if (owner.message != null) {
			owner.message.sendToTarget();
		}
	}
}
