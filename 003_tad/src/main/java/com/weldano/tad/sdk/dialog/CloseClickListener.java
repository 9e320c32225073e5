/*
 * Click listener that ignores both the clicked view and its owner popup and only asks the given ad
 * handler to refresh.
 */
package com.weldano.tad.sdk.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.weldano.tad.sdk.action.BaseAdHandler;

class CloseClickListener implements OnClickListener {
	final TermsPopup owner;

	private final BaseAdHandler action;

	CloseClickListener(TermsPopup owner, BaseAdHandler action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(View view) {
		// 새로고침
		action.refresh();
	}
}
