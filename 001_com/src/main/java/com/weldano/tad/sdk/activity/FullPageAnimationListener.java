/*
 * Animation listener for the full-page ad: when its animation ends, it tears down the activity and
 * returns RESULT_OK with the banner state's string as the intent action. Start and repeat do
 * nothing.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class FullPageAnimationListener implements Animation.AnimationListener {
	
	final FullPageActivity activity;
	
	FullPageAnimationListener(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.destroy();
		
		// setResult has to run before finish() for this result intent to reach the caller.
		Intent it = new Intent().setAction(activity.bannerState.toString());
		activity.activity.setResult(Activity.RESULT_OK, it);
		activity.activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
}
