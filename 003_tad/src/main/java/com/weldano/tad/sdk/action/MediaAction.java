/*
 * Plays an ad's media URL in the SDK's own video screen: refresh checks isNetworkAvailable, then
 * starts IntroVideoActivity with the parsed URL as the intent data.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.TadLog;

class MediaAction extends UrlAction {
	public MediaAction(Context context, String url, String urlEncode) {
		super(context, ActionType.Media,url, urlEncode);
	}

	@Override
	public void refresh() {
		if (!isNetworkAvailable()) return;
		
		try {
			Uri wmmps = Uri.parse(this.getUrl());
			// The intent names IntroVideoActivity explicitly and has no action; if that activity
			// is undeclared, startActivity throws and the catch logs at verbose and error level.
			Intent intentmpg = new Intent(null,wmmps, this.getContext(), IntroVideoActivity.class);
			getContext().startActivity(intentmpg);
		} catch (Throwable e) {
			TadLog.logVerbose("!E0017: Unable to find explicit activity class "
					+ "{com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?");		

			TadLog.logError("!E0017: Unable to find explicit activity class "
					+ "{com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?", e);		
		}
		
	}

}
