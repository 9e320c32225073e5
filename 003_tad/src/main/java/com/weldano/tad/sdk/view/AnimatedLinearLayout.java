/*
 * A linear layout that plays a bottom-to-top slide from the shared AnimationFactory when its view
 * is created and again when it is destroyed. The caller's listener is passed to the exit
 * animation.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

public class AnimatedLinearLayout extends LinearLayout {
    public AnimatedLinearLayout(Context context) {
        super(context);
    }

    public void onCreateViewLifeCycle(AnimationListener listener) {
        // The animation cache is turned off before each animation starts.
        setAnimationCacheEnabled(false);
        startAnimation(
            AnimationFactory.getInstance().createEnterAnimation(AnimationType.SlideInFromBottomToTopForPopup));
    }

    public void onDestroyViewLifeCycle(AnimationListener listener) {
        setAnimationCacheEnabled(false);
        startAnimation(
            AnimationFactory.getInstance().createExitAnimation(AnimationType.SlideInFromBottomToTopForPopup, listener));
    }
}
