/*
 * When the marquee's scroll-out animation ends, this listener starts the scroll-back animation,
 * unless the owning view has been stopped.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class MarqueeFirstListener implements AnimationListener {
    final TadMarqueeTextView owner;

    MarqueeFirstListener(TadMarqueeTextView marqueeView) {
        this.owner = marqueeView;
    }

    public void onAnimationEnd(Animation animation) {
        // stopped is set when the text fits on one line, and that ends the cycle here.
        if (owner.stopped) {
            return;
        }
        owner.textView.startAnimation(owner.scrollBackAnimation);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
