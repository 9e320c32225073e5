package com.weldano.tad.sdk.view;

/**
 * Posted when the image's exposure time is over: closes the full page, as its close button does
 * (002's full-page image closes itself the same way).
 */
class ImageStartTask implements Runnable {
	final ImageBannerLayout layout;

	ImageStartTask(ImageBannerLayout layout) {
		this.layout = layout;
	}

	public void run() {
		if (layout.clickListener != null) {
			layout.clickListener.onClick(null);
		}
	}
}
