/*
 * Full-size relative layout, aligned to the parent's bottom, that centers its children. It slides
 * in when its create lifecycle runs and slides out when its destroy lifecycle runs, using
 * AnimationFactory.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class LandingPopupRelativeLayout extends RelativeLayout implements BannerLayoutLifeCycle {


    public LandingPopupRelativeLayout(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Layout Params
        RelativeLayout.LayoutParams landingPopupRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        landingPopupRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(landingPopupRelativeLayoutParams);

        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
    }

    @Override
        public void onCreateViewLifeCycle(Animation.AnimationListener listener) {
            Animation animation = null;

            // cache
            setAnimationCacheEnabled(false);

            // The listener passed in is not given to the slide-in animation, so callers get no
            // callback when it ends.
            animation = AnimationFactory.getInstance().makeInAnimation(AnimationFactory.AdAnimation.SlideInFromBottomToTopForPopup);
            startAnimation(animation);
        }

        @Override
        public void onDestroyViewLifeCycle(Animation.AnimationListener listener) {
            Animation animation = null;

            // cache
            setAnimationCacheEnabled(false);

            // Only the slide-out gets the listener, so the caller learns when the exit animation
            // finishes.
            animation = AnimationFactory.getInstance().makeOutAnimation(AnimationFactory.AdAnimation.SlideInFromBottomToTopForPopup, listener);
            startAnimation(animation);
        }

	
}
