/*
 * Disagree handler for the TermsDialogPopup dialog. It first sets the terms state from the hide
 * checkbox. A checked box records a hide-until time and the after-15 state, and an unchecked box
 * clears the time and sets None. A non-empty stored agreement time then overrides the state with
 * DisagreeTerms and flags a terms change, leaving any hide-until in place. Finally the dialog
 * closes and the ad view reloads if present.
 */
package com.weldano.tad.sdk.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.view.AdPopup;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles the disagree button of the terms dialog; with the checkbox checked
 * the dialog stays hidden for the following days.
 */
class TermsDisagreeListener implements OnClickListener {

    final TermsDialogPopup owner;

    private final CheckBox chk;
    private final AdManager sdkManager;
    private final AdPopup adView;

    TermsDisagreeListener(TermsDialogPopup owner, CheckBox chk, AdManager sdkManager, AdPopup dialogView) {
        this.owner = owner;
        this.chk = chk;
        this.sdkManager = sdkManager;
        this.adView = dialogView;
    }

    public void onClick(DialogInterface dialog, int which) {
        TadLog.logInfo("[pa-30]i-disagree");

        if (chk.isChecked()) {
            sdkManager.setTermsState(TermsState.NoneAfter15User);
            TadLog.logInfo("[pa-31]:i-disagree.checked.after15");

            // hidden until midnight at the end of the 14th day from today
            Calendar endOfDay = new GregorianCalendar();
            // Example: a click at 10:00 on day N gives 10:00 on day N+14. Setting hour 24 rolls
            // the lenient calendar to 00:00 on day N+15, which is stored as epoch-millisecond
            // text.
            endOfDay.add(Calendar.DATE, 14);
            endOfDay.set(Calendar.HOUR_OF_DAY, 24);
            endOfDay.set(Calendar.MINUTE, 0);
            endOfDay.set(Calendar.SECOND, 0);
            endOfDay.set(Calendar.MILLISECOND, 0);
            sdkManager.setHideUntil(String.valueOf(endOfDay.getTimeInMillis()));
        } else {
            TadLog.logInfo("[pa-32]:i-disagree.notchecked.after15");
            sdkManager.setHideUntil(null);
            sdkManager.setTermsState(TermsState.None);
            TadLog.logInfo("[pa-31]TermsQueryMode.None");
        }

        // Runs after either branch, so a user who once agreed always ends in DisagreeTerms.
        if (!TextUtils.isEmpty(sdkManager.getAgreedTime())) {
            sdkManager.setTermsState(TermsState.DisagreeTerms);
            TadLog.logInfo("[pa-50]TermsQueryMode.DisagreeTerms");
            sdkManager.setTermsChanged(true);
        }
        dialog.dismiss();

        if (adView != null) adView.loadAd();
    }
}
