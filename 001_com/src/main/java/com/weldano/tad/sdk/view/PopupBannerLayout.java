/*
 * A LinearLayout that slides in when created and plays the matching out animation when destroyed.
 * Animation caching is turned off before each one, and only the exit animation is built with the
 * caller's listener.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class PopupBannerLayout extends LinearLayout {

    public PopupBannerLayout(Context context) {
        super(context);
    }

    public void onCreateViewLifeCycle(Animation.AnimationListener l) {
        setAnimationCacheEnabled(false);
        AnimationFactory factory = AnimationFactory.getInstance();
        Animation entrance = factory.createInAnimation(AnimationType.SlideInFromBottomToTopForPopup);
        startAnimation(entrance);
    }

    public void onDestroyViewLifeCycle(Animation.AnimationListener l) {
        setAnimationCacheEnabled(false);
        AnimationFactory factory = AnimationFactory.getInstance();
        Animation exit = factory
                .createOutAnimation(AnimationType.SlideInFromBottomToTopForPopup, l);
        startAnimation(exit);
    }

}
