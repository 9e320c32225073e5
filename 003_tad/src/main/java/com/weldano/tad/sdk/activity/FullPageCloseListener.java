/*
 * Click handler that finishes the given FullPageActivity whenever the view it is set on is
 * clicked.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

class FullPageCloseListener implements View.OnClickListener {
	final FullPageActivity activity;

	FullPageCloseListener(FullPageActivity fullPage) {
		activity = fullPage;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
