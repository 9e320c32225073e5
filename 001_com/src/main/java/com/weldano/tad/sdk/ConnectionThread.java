package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.exception.AdException;

/** Requests an ad off the UI thread. */
class ConnectionThread extends Thread {
	final SdkContext owner;
	final Context context;

	ConnectionThread(SdkContext owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			owner.showBanner(context, true);
		} catch (AdException e) {
			Logger.logError("!E0172: ad request failed", e);
		}
	}
}
