/*
 * Agree handler for the dialog built by TermsDialogPopup. If all four consent boxes are checked,
 * it dismisses the dialog, marks the terms as being agreed in the shared AdManager, stores the
 * agreement time and clears any hide-until mark. It then reloads the ad view if one was given.
 * Otherwise the dialog stays and an alert asks for every item. Unlike PopupAgreeListener, it
 * leaves the policy version and URL alone.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.view.AdPopup;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles the agree button of the terms dialog.
 */
class TermsAgreeListener implements OnClickListener {

    final TermsDialogPopup owner;

    private final CheckBox chk4; //choice private information supplied
    private final CheckBox chk1; //choice private information collection/use
    private final CheckBox chk2; //choice location information collection/use
    private final CheckBox chk3; //choice ad-info received agreed
    private final AdManager sdkManager;
    private final AdPopup adView;
    private final Context ctx;

    TermsAgreeListener(TermsDialogPopup owner, CheckBox chk1, CheckBox chk2, CheckBox chk3,
            CheckBox chk4, AdManager sdkManager, AdPopup adView, Context ctx) {

        this.owner = owner;
        // The caller passes chk4 first, so storing the first parameter in chk4 and so on keeps
        // each field matched to the box of the same name.
        this.chk4 = chk1;
        this.chk1 = chk2;
        this.chk2 = chk3;
        this.chk3 = chk4;
        this.sdkManager = sdkManager;
        this.adView = adView;
        this.ctx = ctx;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (chk4.isChecked() && chk1.isChecked() && chk2.isChecked() && chk3.isChecked()) {
            dialog.dismiss();

            sdkManager.setTermsState(TermsState.AgreeingOnTerms);

            Calendar c = new GregorianCalendar();
            long datetime = c.getTimeInMillis();
            // Saved as a decimal string of epoch milliseconds; TermsDisagreeListener later treats
            // any non-empty value as a past agreement.
            sdkManager.setAgreedTime(datetime + "");
            sdkManager.setHideUntil(null);
            TadLog.logInfo("[pa-29].i-agree");

            if (adView != null) adView.loadAd();

        } else {
            AlertBuilder alert = new AlertBuilder(ctx);
            alert.setTitle("T ad 이용동의 안내").setMessage(
                    "모든 항목에 동의하셔야, 다음으로 진행됩니다. 원치 않으실 경우, <동의하지 않습니다>를 클릭해주시기 바랍니다.")
                    .setConfirmButton("확인", null);
            alert.show();
        }
    }
}
