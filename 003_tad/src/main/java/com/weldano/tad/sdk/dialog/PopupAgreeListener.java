/*
 * Handles the agree button of the popup built by TermsPopup. When all four consent boxes are
 * checked, it dismisses the dialog and records agreement in the shared AdManager: state, agreed
 * time, a cleared hide-until mark, and a reset policy version and URL. It then loads the owner's
 * footer ad view. Otherwise the dialog stays open and an alert says every item must be agreed.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles the agree button of the terms popup.
 */
class PopupAgreeListener implements OnClickListener {

	final TermsPopup owner;

	private final CheckBox chk4; // choice private information supplied
	private final CheckBox chk1; // choice private information collection/use
	private final CheckBox chk2; // choice location information collection/use
	private final CheckBox chk3; // choice ad-info received agreed
	private final AdManager sdkManager;
	private final Context ctx;

	PopupAgreeListener(TermsPopup owner, CheckBox chk1, CheckBox chk2,
			CheckBox chk3, CheckBox chk4, AdManager sdkManager,
			Context ctx) {

		this.owner = owner;
		// Parameters are stored shifted by one because TermsPopup passes its boxes in the order
		// chk4, chk1, chk2, chk3, so each field ends up holding the box of the same name.
		this.chk4 = chk1;
		this.chk1 = chk2;
		this.chk2 = chk3;
		this.chk3 = chk4;
		this.sdkManager = sdkManager;
		this.ctx = ctx;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (chk4.isChecked() && chk1.isChecked() && chk2.isChecked()
				&& chk3.isChecked()) {
			dialog.dismiss();

			sdkManager.setTermsState(TermsState.AgreeingOnTerms);
			sdkManager.getPolicyResponse().setVersion("0");
			sdkManager.getPolicyResponse().setPolicyUrl(
					"http://203.0.113.10:80/getLatestPolicyInfo.do");
			Calendar c = new GregorianCalendar();
			long datetime = c.getTimeInMillis();
			sdkManager.setAgreedTime(datetime + "");
			sdkManager.setHideUntil(null);

			TadLog.logInfo("[pa-29].i-agree");
			owner.footerView.loadAd();

		} else {
			AlertBuilder alert = new AlertBuilder(ctx);
			alert.setTitle("T ad 이용동의 안내").setMessage(
					"모든 항목에 동의하셔야, 다음으로 진행됩니다. 원치 않으실 경우, <동의하지 않습니다>를 클릭해주시기 바랍니다.")
					.setConfirmButton("확인", null);
			alert.show();
		}

	}
}
