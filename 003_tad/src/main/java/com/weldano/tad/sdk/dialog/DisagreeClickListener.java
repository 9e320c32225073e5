/*
 * Dialog listener for the disagree choice. While the user is agreeing or has been asked to
 * withdraw, it sets the stored terms state to DisagreeTerms, flags the change, dismisses the
 * dialog and notifies the popup's dialog view. In any other state it only notifies the footer
 * view.
 */
package com.weldano.tad.sdk.dialog;

import android.content.DialogInterface;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;

class DisagreeClickListener implements DialogInterface.OnClickListener {
	private final AdManager settings;

	final TermsPopup owner;

	DisagreeClickListener(TermsPopup owner, AdManager settings) {
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TadLog.logInfo("[pa-30]i-disagree");
		TermsState state = settings.getTermsState();
		// Calling equals on the constants makes a null state fall to the else branch instead of
		// throwing.
		if (TermsState.AgreeingOnTerms.equals(state) || TermsState.InquryToWitdrawTerms.equals(state)) {
			settings.setTermsState(TermsState.DisagreeTerms); // 상태를 약관미동의 상태로 변경
			TadLog.logInfo("[pa-50]TermsQueryMode.DisagreeTerms");
			settings.setTermsChanged(true);
			dialog.dismiss();
			owner.dialogView.onDisagree();
		} else {
			owner.footerView.onDisagree();
		}
	}

}
