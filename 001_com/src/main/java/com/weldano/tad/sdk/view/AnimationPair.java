/*
 * Holds the entering and leaving animation for one child of its owner RollingBanner; RotateTask
 * reads both fields.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

class AnimationPair {
	final RollingBanner owner;
	
	public Animation inAnimation;
	public Animation outAnimation;
	
	AnimationPair(RollingBanner owner, Animation inAnimation, Animation outAnimation) {
		this.owner = owner;
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
	}
}
