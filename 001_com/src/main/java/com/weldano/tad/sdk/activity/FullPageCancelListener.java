/*
 * Dialog cancel listener: cancelling the dialog it is attached to calls finish() on the full-page
 * activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class FullPageCancelListener implements DialogInterface.OnCancelListener {
	
	final FullPageActivity activity;
	
	FullPageCancelListener(FullPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
