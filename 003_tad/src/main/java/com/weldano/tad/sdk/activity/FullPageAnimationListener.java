/*
 * Ends the full page activity once its animation finishes: it releases the activity, returns
 * RESULT_OK with an intent whose action is the activity's action as a string, and finishes the
 * context.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

/**
 * Receiver for notifications when a full page animation has finished.
 */
class FullPageAnimationListener implements Animation.AnimationListener{

    final FullPageActivity activity;


    FullPageAnimationListener(FullPageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.release();
        activity.context.setResult(Activity.RESULT_OK, new Intent().setAction(activity.action.toString()));
        activity.context.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
