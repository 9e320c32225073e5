/*
 * Turns checking a box into a click on the given button, and unchecking does nothing. The terms
 * dialog uses this to tie its hide-for-days checkbox to the disagree button.
 */
package com.weldano.tad.sdk.dialog;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

 class CheckedChangeListener implements OnCheckedChangeListener {
	 final TermsDialogPopup owner;

	private final Button button;

	CheckedChangeListener(TermsDialogPopup owner,
				Button button) {
	 		this.owner = owner;
	 		this.button = button;
	 }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			button.performClick();
		}
	}
}
