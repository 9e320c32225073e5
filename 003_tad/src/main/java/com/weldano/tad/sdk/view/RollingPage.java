package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * <p> Animation pair class which use for setting RollingView's {@linkplain Animation}s
 * associated with the views throughout turning sequential
 *  periods on the {@linkplain android.widget.ViewFlipper}.
 */
class RollingPage {

	
	/** The animations applied when the view enters and when it leaves */
	public Animation inAnimation;
	/**
	 * Either may be null. RollingAdvancer substitutes a default only for a null outAnimation.
	 */
	public Animation outAnimation;
	
	final RollingView owner;

	RollingPage(RollingView handler, Animation in, Animation out) {

		this.owner = handler;
		inAnimation = in;
		outAnimation = out;
	}

} // end of RollingPage.java
