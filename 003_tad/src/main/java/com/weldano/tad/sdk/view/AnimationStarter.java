package com.weldano.tad.sdk.view;

import android.view.View;
import android.view.animation.Animation;

/** Starts an animation on a view once it is laid out. */
class AnimationStarter implements Runnable {
	final View view;
	final Animation animation;

	AnimationStarter(View view, Animation animation) {
		this.view = view;
		this.animation = animation;
	}

	public void run() {
		view.startAnimation(animation);
	}
}
