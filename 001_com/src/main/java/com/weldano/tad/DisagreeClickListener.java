/*
 * Handles the disagree button of the privacy consent dialog. It reports DisagreeTerms when an
 * approval date already exists and None otherwise. The checkbox then decides whether a later popup
 * time is stored in sdkContext or cleared. Finally it dismisses the dialog and runs the optional
 * callback.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.TermsState;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.view.BannerInitCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    final PrivacyConsentManager owner;
    private final CheckBox checkBox;
    private final BannerInitCallback callback;

    DisagreeClickListener(
            final PrivacyConsentManager owner,
            final CheckBox cb,
            final BannerInitCallback callback) {
        this.owner = owner;
        this.checkBox = cb;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Logger.debug("[pa-30]i-disagree");

// 조회모드 업데이트
        if (!TextUtils.isEmpty(PrivacyConsentManager.sdkContext.getApprovalDate())) {
            PrivacyPolicyManager.notifyTermsQueryModeChanged(
                    PrivacyConsentManager.sdkContext,
                    TermsState.DisagreeTerms);

            Logger.debug("[pa-50]TermsQueryMode.DisagreeTerms");
            PrivacyConsentManager.sdkContext.setLoaded(true);
        } else {
            PrivacyPolicyManager.notifyTermsQueryModeChanged(
                    PrivacyConsentManager.sdkContext,
                    TermsState.None);
            Logger.debug("[pa-31]TermsQueryMode.None");
        }

        if (this.checkBox.isChecked()) {
            // 로컬 업데이트
            PrivacyConsentManager.sdkContext.setLoaded(true);

            Logger.debug("[pa-31]:i-disagree.checked.after15");
            // The next popup time is 14 days ahead, and hour 24 then rolls over to midnight of the
            // following day. A click at 10:00 on the 1st gives the 15th at 10:00, then 00:00 on
            // the 16th.
            Calendar after13Days = new GregorianCalendar();
            after13Days.add(Calendar.DATE, 14);
            after13Days.set(Calendar.HOUR_OF_DAY, 24);
            after13Days.set(Calendar.MINUTE, 0);
            after13Days.set(Calendar.SECOND, 0);
            after13Days.set(Calendar.MILLISECOND, 0);

            PrivacyConsentManager.sdkContext.setLastPopupDate(new StringBuilder(String.valueOf(after13Days.getTimeInMillis()))
                    .toString());

        } else {
            Logger.debug("[pa-32]:i-disagree.notchecked.after15");
            // 로컬 업데이트 삭제
            PrivacyConsentManager.sdkContext.setLastPopupDate((String) null);
        }

        dialog.dismiss();
        if (callback != null) callback.onComplete();
    }
}
