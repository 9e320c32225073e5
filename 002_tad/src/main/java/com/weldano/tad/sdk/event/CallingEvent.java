/*
 * Dials the banner's phone number directly with ACTION_CALL.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * Calling 이벤트
 *
 */
class CallingEvent extends AdUriEvent
{
	public CallingEvent(Context context, String adsID, String phoneNumber, String notifyUrl)
	{
		// The "tel:" prefix means the stored URI is never blank, so the isNull check in action
		// never returns early.
		super(context, adsID, AdLandingType.Call, "tel:"+phoneNumber, notifyUrl);
	}

	@Override
	public void action()
	{
		if ( isNull(getUri())) return;

		// Any exception, including the SecurityException Android raises without CALL_PHONE
		// permission, is logged instead of thrown; no NEW_TASK flag is added here.
		try {
			Uri uri = Uri.parse(getUri());
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			getContext().startActivity(intent);
		} catch (Exception e) {
			AdLog.printlnPublic("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
			AdLog.println("!E0019: CallingEvent:", e);
		}
	}
}
