/*
 * Animation listener that finishes the popup web view's host activity as soon as its animation
 * ends. It sets no result and ignores start and repeat.
 */
package com.weldano.tad.sdk.activity;

import android.view.animation.Animation;

final class PopupWebviewAnimationListener implements Animation.AnimationListener {
	
	final PopupWebviewActivity activity;
	
	PopupWebviewAnimationListener(PopupWebviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
}
