package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * Finishes the full page activity when its dialog is cancelled.
 */
class FullPageCancelListener implements DialogInterface.OnCancelListener{
    final FullPageActivity activity;

    FullPageCancelListener(FullPageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog closes the whole full page activity, not just the dialog.
        activity.finish();
    }

}
