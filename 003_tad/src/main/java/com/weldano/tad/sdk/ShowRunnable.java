package com.weldano.tad.sdk;

import android.view.View;

/** Posted for HideBanner: hides the banner layout. */
class ShowRunnable implements Runnable {
	final AdConnectorThread thread;

	ShowRunnable(AdConnectorThread thread) {
		this.thread = thread;
	}

	public void run() {
		if (thread.owner.layout != null) {
			thread.owner.layout.setVisibility(View.GONE);
		}
	}
}
