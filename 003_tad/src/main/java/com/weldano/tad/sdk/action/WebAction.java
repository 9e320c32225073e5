/*
 * Opens an ad URL in the browser: the constructor appends a cache parameter keyed by cacheKey, and
 * refresh checks isNetworkAvailable before UrlAction.refresh adds a time parameter and launches
 * ACTION_VIEW, logging any exception.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.TadLog;

class WebAction extends UrlAction {
	public WebAction(Context context, String cacheKey, String url, String urlEncode) { 
		super(context, ActionType.Web, url, urlEncode);
		this.setUrl(addCacheParam(this.getUrl(), cacheKey));
	}

	@Override
	public void refresh() {
		try {
	        if (!isNetworkAvailable()) return;
			super.refresh();
		} catch (Exception e) {
			TadLog.logVerbose("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
		}
	}
}
