/*
 * App-download action. A url whose first six characters match a fixed store name, ignoring case,
 * is passed to a dedicated store app by explicit class name, with the rest of the url sent as
 * bytes. Any other url opens in the browser through UrlAction.open. If the store app cannot be
 * started, the url is replaced with a fixed web address and opened in the browser instead.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;

import com.weldano.tad.sdk.Logger;

class TStoreAction extends UrlAction {

	public TStoreAction(Context context,  String landingUrl,
			String placementId) {
		super(context, ActionType.Web, landingUrl, placementId);
	}

	/* (non-Javadoc)
	 * @see com.weldano.tad.sdk.action.AdAction#open()
	 */
	@Override
	public void open() {
		if ( !isNetworkReady() ) {
			return;
		}

		
		String url = getUrl();
		
		int urlLen = url.length();
		// Urls of six characters or fewer open nothing.
		if( urlLen >= 7 ) {
			String appName = url.substring(0, 6);
			// Skips the six-letter name plus a three-character separator; for the name followed by
			// "://abc", strUrl is "abc".
			String strUrl = url.substring(9);
			
			if( appName.equalsIgnoreCase("tstore") ) {
				try {
	                Intent intent = new Intent();                
	                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
	                intent.setAction("COLLABE_ACTION");
	                intent.putExtra("com.skt.skaf.COL.URI",  strUrl.getBytes());           
	                intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");   //requester
	                getContext().startActivity(intent);
	                
	                return;
	            } catch (Throwable e) {
	            	Logger.logError("!E0015:T store is not installed in your device");
	            	Logger.logException("!E0015:T store is not installed in your device", e);
	            	// setUrl changes the stored url, so later open() calls use this fallback
	            	// address too.
	            	setUrl("http://m.tstore.co.kr/");
	            	super.open();
	            	return;
	            }
			}
			
			try {
				super.open();
			}catch (Exception e) {
				Logger.logError("!E0016:Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
			}
		}
		
	}

}
