/*
 * Click listener that calls finish() on the full-page activity whenever a view it is attached to
 * is tapped.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

class FullPageClickListener implements View.OnClickListener {
	
	final FullPageActivity activity;
	
	FullPageClickListener(FullPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
