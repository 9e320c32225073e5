package com.weldano.tad.sdk.view;

import android.view.View;

/** Posted when the image's exposure time is over: the image is taken away. */
class ImageStartTask implements Runnable {
	final ImageBannerLayout layout;

	ImageStartTask(ImageBannerLayout layout) {
		this.layout = layout;
	}

	public void run() {
		layout.setVisibility(View.GONE);
	}
}
