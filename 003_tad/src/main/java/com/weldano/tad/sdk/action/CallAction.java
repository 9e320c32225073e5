/*
 * Turns an ad's phone number into a dial action: the constructor prefixes "tel:" and refresh
 * starts an ACTION_CALL intent once isNetworkAvailable passes, logging instead of crashing if the
 * launch throws.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.TadLog;

class CallAction extends UrlAction {

	public CallAction(Context context, String url4, String urlEncode) {
		// With the prefix, "0212345678" becomes "tel:0212345678", so getUrl() is never empty.
		super(context, ActionType.Call, "tel:" + url4, urlEncode);
	}

	@Override
	public void refresh() {
		if (!isNetworkAvailable()) return;
		
		try{
			Uri telnum = Uri.parse(this.getUrl());
			Intent callIntent = new Intent(Intent.ACTION_CALL, telnum);
			getContext().startActivity(callIntent);
		}catch (Exception e){
			TadLog.logVerbose("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
		}
	}

}
