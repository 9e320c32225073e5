package com.weldano.tad.sdk.view;

import android.view.View;

/** Hides the full page image once its exposure time is over (003's ImageStartTask). */
class DelayedStart implements Runnable {
	final TimedImageView view;

	DelayedStart(TimedImageView view) {
		this.view = view;
	}

	public void run() {
		view.setVisibility(View.GONE);
	}
}
