/*
 * Handles the agree button of the privacy consent dialog. It closes the dialog, reports the
 * AgreeingOnTerms state, and records the agreement time in epoch milliseconds in the shared
 * sdkContext. It then clears the stored popup date and runs the optional completion callback.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.TermsState;
import android.content.DialogInterface;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.view.BannerInitCallback;

import java.util.GregorianCalendar;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final PrivacyConsentManager owner;
    private final BannerInitCallback callback;

    AgreeClickListener(
            final PrivacyConsentManager owner,
            final BannerInitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        // 조회모드 업데이트
        PrivacyPolicyManager.notifyTermsQueryModeChanged(
                PrivacyConsentManager.sdkContext,
                TermsState.AgreeingOnTerms);

        // 동의일시 입력
        GregorianCalendar agreedDate = new GregorianCalendar();
        // Stored as a decimal string of milliseconds, e.g. "1700000000000".
        long instant = agreedDate.getTimeInMillis();

        PrivacyConsentManager.sdkContext.setApprovalDate("" + instant);
        PrivacyConsentManager.sdkContext.setLastPopupDate((String) null);

        Logger.debug("[pa-29].i-agree");
        if (callback != null) callback.onComplete();
    }
}
