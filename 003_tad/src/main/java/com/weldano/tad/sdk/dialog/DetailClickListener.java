package com.weldano.tad.sdk.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.weldano.tad.sdk.action.BaseAdHandler;

/**
 * Runs the policy page handler when a detail button is clicked.
 */
class DetailClickListener implements OnClickListener {
	final TermsDialogPopup owner;

	private final BaseAdHandler closer;

	DetailClickListener(TermsDialogPopup owner, BaseAdHandler closer) {
		this.owner = owner;
		this.closer = closer;
	}

	@Override
	public void onClick(View view) {
		// There is no null check here, unlike DismissClickListener, so the handler passed in must
		// be non-null.
		closer.refresh();
	}
}
