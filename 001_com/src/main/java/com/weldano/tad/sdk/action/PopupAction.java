/*
 * Web action shown inside the SDK's AdPopupView activity instead of an external browser. The
 * landing url goes into the intent extras together with the spans and the orientation, extended
 * with the ca parameter when an extra id is set. open() defaults to portrait.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.activity.PopupType;

class PopupAction extends UrlAction {

	private int rowSpan = 0;
	private int colSpan = 0;

	private String extraUrl;
	
	public PopupAction(Context context, String extraUrl, 
			String landingUrl, String placementId, int rowSpan, int colSpan) {
		super(context, ActionType.Web, landingUrl, placementId);

		this.extraUrl = extraUrl;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		
	}

	/* (non-Javadoc)
	 * @see com.weldano.tad.sdk.action.AdAction#open()
	 */
	@Override
	public void open() {
		openWithOrientation(Configuration.ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void openWithOrientation(int orientation) {
		if ( !isNetworkReady() ) {
			return;
		}
		
		try {
			Intent intent = new Intent(getContext(), AdPopupView.class);

			Bundle bundle = new Bundle();
			
			// The popup type is sent as its enum ordinal, so the receiving side must decode it
			// with the same PopupType order; reordering that enum changes the value sent.
			bundle.putInt("PopupType", PopupType.WebPopup.ordinal());

			bundle.putInt("rowSpan", this.rowSpan);
			bundle.putInt("colSpan", this.colSpan);
			bundle.putInt("delay", 0);
			bundle.putInt("screenOrientation", orientation);
			bundle.putString("url", buildUrl(getUrl(), extraUrl)); 

			intent.putExtras(bundle);	
			// NEW_TASK is needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getContext().startActivity(intent);

		} catch (Exception e) {
			Logger.logException("!E0018: failed to open popup", e);
		}
	}
}
