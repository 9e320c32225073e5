/*
 * Ends a banner slide-in without removing anything: when the enter animation finishes, the
 * manager's bottom view is made invisible and then handed, as the obj of a message, to the house
 * banner manager's handler.
 */
package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.weldano.tad.sdk.AdBannerManager;

class HideAnimationListener implements AnimationListener {

    final HouseBannerManager _bm;
    private final AdBannerManager adView;

    HideAnimationListener(final HouseBannerManager bm, final AdBannerManager adView) {
        super();

        this._bm = bm;
        this.adView = adView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        adView.getBottomView().setVisibility(View.INVISIBLE);

        final Message msg = _bm.handler.obtainMessage();
        msg.obj = adView.getBottomView();
        msg.sendToTarget();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
