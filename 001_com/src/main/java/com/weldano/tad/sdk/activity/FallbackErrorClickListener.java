/*
 * OK-button handler for the fallback task's non-cancelable error dialog; pressing it finishes the
 * player's activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class FallbackErrorClickListener implements DialogInterface.OnClickListener {
    final FallbackVideoTask task;
    FallbackErrorClickListener(FallbackVideoTask task){
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.activity.finish();
    }
}
