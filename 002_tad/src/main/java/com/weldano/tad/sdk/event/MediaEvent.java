/*
 * Plays a media landing by starting the SDK's IntroVideoActivity with the media URL as the intent
 * data.
 */
package com.weldano.tad.sdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * Media Play 이벤트
 *
 */
class MediaEvent extends AdUriEvent {

	public MediaEvent(Context context, String adsID, String url, String notifyUrl) {
		super(context, adsID, AdLandingType.Media, url, notifyUrl);
	}

	@Override
	public void action()
	{
		if ( isNull(getUri())) return;

		try {
			Uri uri = Uri.parse(getUri());
			// Explicit intent with a null action and the media URL as data; unlike
			// AdUriEvent.action, no NEW_TASK flag is added.
			Intent intent = new Intent(null, uri, getContext(), IntroVideoActivity.class);
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			AdLog.println("!E0017: Define IntroVideoActivity. you should have declare it in your AndroidManifest.xml", anfe);
		} catch (Exception e) {
			AdLog.println("!E0082: MediaEvent" + e.getMessage(), e);
		}
	}
}
