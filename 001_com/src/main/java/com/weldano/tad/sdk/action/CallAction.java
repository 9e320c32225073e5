/*
 * Dial action that prefixes the number with "tel:" and, once the network check passes, opens the
 * dialer with ACTION_DIAL.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.Logger;

class CallAction extends UrlAction {

	public CallAction(Context context, String callTel, String placementId) {
		super(context, ActionType.Call, "tel:" + callTel, placementId);

	}

	/* (non-Javadoc)
	 * @see com.weldano.tad.sdk.action.AdAction#open()
	 */
	@Override
	public void open() {
		if ( !isNetworkReady() ) {
			return;
		}

		// Any failure to start the dialer is logged as a permission error and is not rethrown.
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getUrl()));
			getContext().startActivity(intent);
		} catch (Exception e) {
			Logger.logError("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
		}
	}

}
