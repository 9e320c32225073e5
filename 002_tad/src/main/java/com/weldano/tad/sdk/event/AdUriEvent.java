/*
 * Base for landings reached through a URI. It stores the target, opens it with an ACTION_VIEW
 * intent by default, and offers appendParameterCa to tag URLs with the SDK cookie and ad id.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * URI Processing 이벤트
 * 음성통화, Web View, Full View Popup, MediaViewer 이벤트가 상속하는 Uri base 이벤트
 *
 */
abstract class AdUriEvent extends AdEvent
{
	private String mUri;

	public AdUriEvent(Context context, String adsID, AdLandingType type, String uri, String notifyUrl)
	{
		super(context, adsID, type, notifyUrl);
		mUri = uri;
	}
	
	@Override
	public void action()
	{
		if ( isNull(getUri())) return;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
		// NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public String getUri()
	{
		return mUri;
	}

	protected boolean isNull(String url) {
		// Whitespace-only strings count as null, so a URI of "  " makes action() do nothing.
		if ( url == null || url.trim().equals("") ) return true;
		return false;
	}
	protected void setUri(String uri) {
		mUri = uri;
	}

	/**
	 * URL에 추적을 위한 인자를 붙여줌
	 * @param url
	 * @return
	 */
	protected String appendParameterCa(String url, String ADS_ID) {

		if ( url == null ) return null;

		String _url = url;

		if ( _url.endsWith("/") )	_url = _url.substring(0, _url.lastIndexOf('/'));
		if ( _url.endsWith("&")  )  _url = _url.substring(0, _url.lastIndexOf('&'));
		if ( _url.endsWith("?")  )  _url = _url.substring(0, _url.lastIndexOf('?'));

		StringBuffer finalSb = new StringBuffer();
		char prefix = 0;
		// A '?' at index 0 does not count, so such a URL gets '?' as its prefix.
		if ( _url.indexOf('?') > 0 ) prefix = '&';
		else                         prefix = '?';

		finalSb.append(_url);

		String COOKIE = SdkContext.getCookie();
		// With no cookie, the URL comes back only stripped of its trailing separator; substring(0,
		// 22) needs a cookie of at least 22 characters.
		if ( COOKIE != null && COOKIE.trim().length() > 0 )
		{
			finalSb
			.append(prefix)
			.append("ca")
			.append('=')
			.append(COOKIE.substring(0, 22))
			.append('_')
			.append(ADS_ID);
		}
		return finalSb.toString();
	}

}
