/*
 * Once the player is prepared, hides the video screen's progress bar and status text, unless the
 * owning FallbackVideoTask has been cancelled, leaving the video in view.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final FallbackVideoTask task;
	
	VideoPreparedListener(FallbackVideoTask task) {
		this.task = task;
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {
		if (task.isCancelled()) {
			return;
		}

		task.activity.progressBar.setVisibility(View.GONE);
		task.activity.statusText.setVisibility(View.GONE);
	}

}
