/*
 * Turns cancelling the privacy dialog into a message carrying BannerState.Close's ordinal, sent to
 * the activity's handler, so the close is processed on that handler rather than inside the cancel
 * callback.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

import com.weldano.tad.sdk.BannerState;

class PrivacyCancelListener implements DialogInterface.OnCancelListener {
    final PrivacyDialogActivity activity;

    PrivacyCancelListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    public void onCancel(final DialogInterface dialog) {
        activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
    }
}
