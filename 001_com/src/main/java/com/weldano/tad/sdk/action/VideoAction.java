/*
 * Media action that, after the url and network checks, starts the SDK's IntroVideoActivity with
 * the media url as intent data.
 */
package com.weldano.tad.sdk.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.Logger;

class VideoAction extends UrlAction {

	public VideoAction(Context context, String landingUrl,
			String placementId) {
		super(context, ActionType.Media, landingUrl, placementId);
		 
	}

	
	/* (non-Javadoc)
	 * @see com.weldano.tad.sdk.action.AdAction#open()
	 */
	@Override
	public void open() {
		
		if( !isNetworkReady() ) {
			return;
		}
		
		try {
			// Explicit intent with no action and no NEW_TASK flag, unlike the web and popup
			// actions.
			Intent intent = new Intent(null, Uri.parse(getUrl()), getContext(), IntroVideoActivity.class); 
			getContext().startActivity(intent);
			
		}catch( ActivityNotFoundException e ) {
			StringBuffer sb = new StringBuffer();
			sb.append("!E0017: Define IntroVideoActivity. you should have declare it in your AndroidManifest.xml");
			Logger.logException(sb.toString(), e);
		}catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("!E0082: MediaEvent").append(e.getMessage());
			Logger.logException(sb.toString(), e);
		}
		
	}

}
