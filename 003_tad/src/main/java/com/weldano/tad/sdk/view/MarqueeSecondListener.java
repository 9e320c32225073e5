/*
 * When the scroll-back animation ends, this listener starts the scroll-out animation again,
 * closing the loop with MarqueeFirstListener, unless the owning view is stopped.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class MarqueeSecondListener implements AnimationListener {
    final TadMarqueeTextView owner;

    MarqueeSecondListener(TadMarqueeTextView marqueeView) {
        this.owner = marqueeView;
    }

    public void onAnimationEnd(Animation animation) {
        if (owner.stopped) {
            return;
        }
        // Reuses the animation objects built once by createAnimations.
        owner.startScrolling();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
