/*
 * Shows an ad URL in the SDK's AdPopupView as a web popup: the constructor appends a cache
 * parameter keyed by urlcontentId, and refresh funnels into onEvent, which packs the popup type,
 * spans and URL into the launching intent.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.PopupType;

class PopupAction extends UrlAction {
	private int rowSpan=0;
	private int colSpan=0;

	public PopupAction(Context applicationContext, String urlcontentId, String url, String urlEncode, int rowSpan, int colSpan) {
		super(applicationContext, ActionType.Web, url, urlEncode);
		// addCacheParam appends "ca=" with the first 22 characters of getAdUrl() and the content
		// id; an empty id leaves the URL unchanged.
		this.setUrl(addCacheParam(this.getUrl(), urlcontentId));
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}
	
	@Override
	public void refresh() {
		// onEvent never reads its position argument, so the value 1 has no effect.
		onEvent(1);
	}
	
	@Override
	public void onEvent(int position) {
		if (!isNetworkAvailable()) return;
		 
        // action start
        Intent intent = null;
		
		try {
			intent = new Intent(this.getContext(), AdPopupView.class);
			Bundle bundle = new Bundle();
			bundle.putInt("PopupType", PopupType.WebPopup.ordinal());
			bundle.putInt("delay", 0);
			bundle.putInt("screenOrientation", 0);
			bundle.putInt("rowSpan", this.rowSpan);
			bundle.putInt("colSpan", this.colSpan);
			
			bundle.putString("url", this.getUrl());
			
			intent.putExtras(bundle);
			// NEW_TASK lets a non-activity context, such as the application context passed in,
			// start the popup.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getContext().startActivity(intent);
		} catch (Throwable e) {
			TadLog.logVerbose("!E0018: Unable to find explicit activity class "
					+ "{com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");		

			TadLog.logError("!E0018: Unable to find explicit activity class "
					+ "{com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", e);		
		}
		
	}

}
