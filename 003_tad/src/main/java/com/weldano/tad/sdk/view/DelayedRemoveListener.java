/*
 * Listens to the enter animation of a newly slid-in banner and, when it ends, queues an empty
 * message on a RemoveViewHandler, which later drops the banner manager's bottom view from the
 * container. The handler is built once in the constructor, so every end event goes to the same
 * queue.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.weldano.tad.sdk.AdBannerManager;

class DelayedRemoveListener implements AnimationListener {

    final HouseBannerManager _bm;
    private final Handler handler;

    DelayedRemoveListener(final HouseBannerManager bm, final AdBannerManager adView) {
        super();
        this._bm = bm;
        this.handler = new RemoveViewHandler(this, adView);
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animaxtion) {
        /* Removes the previous view one second after the animation ends */
        Message msg = handler.obtainMessage();
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
