package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/** Starts the full page's fade-out. */
class FadeOutTask extends AnimationStarter {

	FadeOutTask(FullPageBannerLayout layout, Animation animation) {
		super(layout, animation);
	}
}
