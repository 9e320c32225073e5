/*
 * Opens a web landing in an external viewer after tagging its URL with the cookie parameter.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * Web 이벤트 
 *
 */
class WebRendingEvent extends AdUriEvent {

	private String mAdsId;

	public WebRendingEvent(Context context, String adsID, String url, String notifyUrl) {
		super(context, adsID, AdLandingType.Web, url, notifyUrl);
		mAdsId = adsID;
	}

	@Override
	public void action()
	{
		try {
			if (isNull(getUri()))return;
			// The ca parameter is added, then AdUriEvent.action opens the result with ACTION_VIEW;
			// any exception, such as no app handling the URL, is logged.
			setUri(appendParameterCa(getUri(), mAdsId));
			super.action();
		} catch (Exception anfe)	{
			AdLog.printlnPublic("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
			AdLog.println("!E0020: WebEvent:", anfe);
		}
	}
}
