package com.weldano.tad.sdk.requests;

import com.weldano.tad.sdk.AdPosition;

/** Told by AdTracker when an event is queued; the banner manager then asks its worker to send it. */
public interface AdListener2 {
	AdPosition getDisplayMode();

	void queueEventNotice();

	default void onEventQueued() {
		queueEventNotice();
	}
}
