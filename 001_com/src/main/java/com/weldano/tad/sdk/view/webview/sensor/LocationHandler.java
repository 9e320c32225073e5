/*
 * On any message, this handler sends the tracker's last location as formatted text through
 * notifyText, but only while the tracker is running and has a callback.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

	final LocationTracker tracker;
	
	LocationHandler(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void handleMessage(Message message) {
		if (this.tracker.running) {
			if (this.tracker.callback != null) {
				this.tracker.callback.notifyText(tracker.buildLocationData(this.tracker.lastLocation));
			}
		}
	}

}
