package com.weldano.tad.sdk.view;

/**
 * Closes the full page once its image's exposure time is over, as its close button does (003's
 * ImageStartTask; 002's full-page image closes itself the same way).
 */
class DelayedStart implements Runnable {
	final TimedImageView view;

	DelayedStart(TimedImageView view) {
		this.view = view;
	}

	public void run() {
		if (view.listener != null) {
			view.listener.onClick(null);
		}
	}
}
