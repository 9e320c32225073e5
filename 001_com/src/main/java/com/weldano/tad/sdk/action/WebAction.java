/*
 * Browser action that adds the ca tracking parameter to the landing url and then opens it through
 * UrlAction.open.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.Logger;

class WebAction extends UrlAction {
	private String requestId;
	
	public WebAction(Context context, String trackingId, String landingUrl, String placementId) {
		super(context, ActionType.Web, landingUrl, placementId);
		
		
		this.requestId = trackingId;

	}
	
	/* (non-Javadoc)
	 * @see com.weldano.tad.sdk.action.AdAction#open()
	 */
	@Override
	public void open() {
		try {
			if ( !isNetworkReady() ) {
				return;
			}
			
			// The built url replaces the stored one, so a second open() appends the parameter
			// again, with '&' this time.
			setUrl(buildUrl(getUrl(),this.requestId ));
			
			super.open();
		}catch (Exception e) {
			Logger.logError("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
		}
	}
	
}
