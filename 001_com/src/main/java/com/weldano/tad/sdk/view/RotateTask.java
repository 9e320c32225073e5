/*
 * Performs one rotation step of a RollingBanner. It picks the next child cyclically and installs
 * the current child's out-animation and the next child's in-animation from viewAnimations. Then it
 * shows the next child and tells the children which one is now visible.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation.AnimationListener;

class RotateTask implements Runnable {
	final RollingBanner flipper;

	RotateTask(RollingBanner flipper) {
		this.flipper = flipper;
	}

	@Override
	public void run() {
		int index = flipper.getDisplayedChild();
		// Wraps to 0 after the last child; for example, index 2 of 3 gives 0. At least one child
		// is required, since modulo by zero throws ArithmeticException.
		int nextIndex = (index + 1) % flipper.getChildCount();

		AnimationPair currentAnimationPair = (AnimationPair) flipper.viewAnimations
				.get(flipper.getChildAt(index));
		AnimationPair nextAnimationPair = (AnimationPair) flipper.viewAnimations
				.get(flipper.getChildAt(nextIndex));
		// A null out-animation, which createOutAnimation returns for Overlay types, is replaced by
		// the empty 500 ms set.
		if (currentAnimationPair.outAnimation == null) {
			flipper.setOutAnimation(AnimationFactory.getInstance()
					.createEmptyAnimation((AnimationListener) null));
		} else {
			flipper.setOutAnimation(currentAnimationPair.outAnimation);
		}

		flipper.setInAnimation(nextAnimationPair.inAnimation);
		flipper.showNext();

		flipper.notifyChildrenOfVisibility(flipper.getChildAt(nextIndex));
	}
}
