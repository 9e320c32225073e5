/*
 * Drives the privacy consent flow from messages whose what field is a BannerState code.
 * AggreementUi shows the consent dialog, and every other state finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.Logger;

class PrivacyDialogHandler extends Handler {
    final PrivacyDialogActivity activity;

    PrivacyDialogHandler(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Any previous dialog is dismissed first. The state becomes DialogShowed only when the consent
     * manager reports that it showed a dialog; otherwise the state keeps its previous value.
     */
    private void showDialog() {
        activity.dismissDialog();
        if (PrivacyConsentManager.getInstance().showConsentDialog(activity.activity, new DialogDismissCallback(this))) {
            activity.dialogState = DialogState.DialogShowed;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        BannerState nextState = BannerState.fromCode(msg.what);
        Logger.debug("$Handler:" + nextState);

        switch (nextState) {
            case AggreementUi:
                showDialog();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
