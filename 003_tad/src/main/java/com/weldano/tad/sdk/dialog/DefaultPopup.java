/*
 * Terms popup controller that never shows anything: showTermsPopup, canShow and isDismissed all
 * report false. Only showWithCallback acts, passing the manager's current terms state and the
 * status response to completeTerms. getListener is just another route to the popup type.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.message.AppStatusResponse;

public class DefaultPopup implements TermsPopupController {
    public PopupType getListener() {
        return getPopupType();
    }


    @Override
    public PopupType getPopupType() {
        return PopupType.AuthenthicationRequested;
    }

    @Override
    public boolean showTermsPopup(Context ctx, AdBannerManager adBannerManager) {
        return false;
    }

    @Override
	public boolean canShow(Context ctx) {
        return false;
    }

    @Override
	public boolean isDismissed() {
        return false;
    }

    @Override
	public void showWithCallback(Context context, AppStatusResponse response) {

        AdManager sdkManager = AdManager.getInstance();
        TermsState queryType = sdkManager.getTermsState();
        TadLog.logInfo("end.private-info:" + queryType);
        // Unlike TermsDialogPopup, this does not also mark the terms flow as completed.
        sdkManager.completeTerms(context, queryType, response);

    }

}
