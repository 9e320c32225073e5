/*
 * Routes store links: refresh checks isNetworkAvailable and the URL length, sends URLs starting
 * "tstore" to an external store app via an explicit intent, and falls back to the store's mobile
 * web page; other URLs go to UrlAction.refresh.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;

import com.weldano.tad.sdk.TadLog;

class TStoreAction extends UrlAction {
	public TStoreAction(Context context, String url2, String urlEncode) {
		super(context, ActionType.Web, url2, urlEncode);
	}

	@Override
	public void refresh() {
		if (!isNetworkAvailable()) return;
		
		String url= getUrl();
		
		if(url.length() < 7) return;
		
		String strInfo = url.substring(0,6);
		String strURL = url.substring(9);
		
		if(strInfo.equalsIgnoreCase("tstore")){
			try {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
				i.setAction("COLLABE_ACTION");
				i.putExtra("com.skt.skaf.COL.URI", strURL.getBytes()); 
				i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040"); 
				getContext().startActivity(i);
			} catch(Throwable e) {
				TadLog.logVerbose("!E0015:T store is not installed in your device");
				TadLog.logError("!E0015:T store is not installed in your device", e);
				this.setUrl("http://m.tstore.co.kr/");
				super.refresh();
			}
		}else{
			try{
				super.refresh();
			}catch (Exception e){
				TadLog.logVerbose("!E0016:Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
			}
		}
	}

}
