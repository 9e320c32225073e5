package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.net.AdNotifier;
import com.weldano.tad.sdk.response.EventSink;

/** What a click action needs to report its events (003's AdSpec). */
public interface AdSettings {
	AdNotifier getNotifier();

	EventSink getEventSink(Context context);

	String getTrackingId();

	String getCampaignId();

	String getAdUrl();
}
