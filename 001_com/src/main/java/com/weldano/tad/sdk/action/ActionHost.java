package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.net.AdNotifier;
import com.weldano.tad.sdk.response.AdInfoHost;
import com.weldano.tad.sdk.response.BannerHost;
import com.weldano.tad.sdk.response.EventSink;

/**
 * The session as the actions see it: its event request and notifier; the tracking id is the app
 * id, the campaign the resource id, the ad URL the (encrypted) user id.
 */
public interface ActionHost extends AdSettings, BannerHost, AdInfoHost {
	EventSink getAdRequest(Context context);

	AdNotifier getAdNotifier();

	default AdNotifier getNotifier() {
		return getAdNotifier();
	}

	default EventSink getEventSink(Context context) {
		return getAdRequest(context);
	}

	default String getTrackingId() {
		return getAdId();
	}

	default String getCampaignId() {
		return getStoredCookie();
	}

	default String getAdUrl() {
		return getEncryptedPhone();
	}
}
