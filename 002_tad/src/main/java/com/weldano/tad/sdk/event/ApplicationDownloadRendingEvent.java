/*
 * Opens an app-download landing, trying the store app's own URI scheme first and falling back to
 * the store's web page when that cannot be opened.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * AppDl 이벤트
 *
 */
class ApplicationDownloadRendingEvent extends AdUriEvent
{
	private static final String HTTP_URL_T_STORE = "http://m.tstore.co.kr/";

	public ApplicationDownloadRendingEvent(Context context, String adsID, String url, String notifyUrl) {
		// Reports this event to the notify connection with the Web landing type.
		super(context, adsID, AdLandingType.Web, url, notifyUrl);
	}

	@Override
	public void action()
	{
		if ( isNull(getUri())) return;
		
		String url = getUri();
		if ( url.startsWith("tstore") ) {
			
			try {
				super.action();
			} catch (Throwable anfe) {
				AdLog.printlnPublic("!E0015:T store is not installed in your device");
				AdLog.println("!E0015:T store is not installed in your device", anfe);
				setUri(HTTP_URL_T_STORE);	// TStore가 없다고 가정, Fallback
				super.action();
			}
		} else { // http (T Store 이외의 market)
			try {
				super.action();
			} catch (Exception anfe) {
				AdLog.printlnPublic("!E0016:Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
				AdLog.println("!E0016:Appllication Download Event:", anfe);
			}
		}
	}
}
