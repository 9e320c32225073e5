/*
 * Once an animation ends, this listener hides the detail view of an SDK context. It then posts
 * that view as the object of a message to the owner's handler. Whatever that handler does with the
 * view happens in a later pass of its message queue, not inside the animation callback.
 */
package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.SdkContext;

class BannerAnimationListener implements Animation.AnimationListener {
    final HouseBannerManager owner;
    private final SdkContext adHolder;

    BannerAnimationListener(HouseBannerManager owner, SdkContext adHolder) {
        this.owner = owner;
        this.adHolder = adHolder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adHolder.getDetailView().setVisibility(View.INVISIBLE);

        // The message carries only the view in obj; no what code is set.
        Message msg = owner.handler.obtainMessage();
        msg.obj = adHolder.getDetailView();
        msg.sendToTarget();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Do nothing
    }
}
