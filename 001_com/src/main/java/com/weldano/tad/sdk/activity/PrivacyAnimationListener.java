/*
 * Closes the privacy dialog activity when its animation ends. It first calls destroy, then reports
 * RESULT_OK with the current dialog state's text as the result intent's action, so the caller can
 * read which state the dialog reached.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class PrivacyAnimationListener implements Animation.AnimationListener {
    final PrivacyDialogActivity activity;

    PrivacyAnimationListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.destroy();
        activity.activity.setResult(Activity.RESULT_OK, new Intent().setAction(activity.dialogState.toString()));
        activity.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
