/*
 * One second after an animation ends, this listener signals a hide handler that was built around
 * the given banner context. The start and repeat callbacks do nothing.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.view.animation.Animation;

import com.weldano.tad.sdk.SdkContext;

class BannerExpiryListener implements Animation.AnimationListener {
    final HouseBannerManager owner;
    private final Handler delayHandler;

    BannerExpiryListener(HouseBannerManager owner, SdkContext banner) {
        this.owner = owner;
        delayHandler = new ViewHideHandler(this, banner);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The message is empty. The 1000 ms delay is all it adds.
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(), 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
