package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;

/** Queues the full page's first action off the UI thread. */
class FullPageRequestThread extends Thread {
	final FullPageActivity owner;

	FullPageRequestThread(FullPageActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runAsync(AdAction.InitializeSdkContextProperties);
	}
}
