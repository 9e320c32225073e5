/*
 * Opens a web landing in the SDK's AdPopupView. The popup size, the current requested orientation
 * and the cookie-tagged URL are passed as bundle extras.
 */
package com.weldano.tad.sdk.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;

/**
 * WebPopup 이벤트
 *
 */
class PopupWebEvent extends AdUriEvent{

	private int mRowSpan = 0;
	private int mColSpan = 0;

	/**
	 * Kept here because the ad id in AdEvent is private with no getter, and appendParameterCa
	 * needs it.
	 */
	private String mAdsId;

	public PopupWebEvent(Context context, String adsID, String url, String notifyUrl, int rowSpan, int colSpan) {
		super(context, adsID, AdLandingType.Web, url, notifyUrl);
		mAdsId = adsID;
		mRowSpan = rowSpan;
		mColSpan = colSpan;
	}

	@Override
	public void action()
	{
		if ( isNull(getUri())) return;

		try {
			Context ctx = getContext();
			// Full Ad : Activity
			Activity act = (Activity)ctx;
			int screenOrientation = act.getRequestedOrientation();

			Intent uri = new Intent(getContext(),  AdPopupView.class);
			Bundle bun = new Bundle();
			bun.putInt("PopupType", com.weldano.tad.sdk.activity.PopupType.WebPopup.ordinal());
			bun.putInt("rowSpan", mRowSpan);
			bun.putInt("colSpan", mColSpan);
			bun.putInt("delay", 0);
			bun.putInt("screenOrientation", screenOrientation);

			// The tagged URL replaces the stored URI before it is put into the bundle.
			setUri(appendParameterCa(getUri(), mAdsId));
			bun.putString("url", getUri());

			uri.putExtras(bun);
			uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(uri);

		}  catch (Exception e) {
			AdLog.println("!E0018: failed to open popup",  e);
		}

	}

}
