/*
 * Prepared listener for the video MediaPlayer: once the player is ready, it hides the activity's
 * progress bar and status text unless the task was cancelled. It does not start playback itself.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoUrlPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoUrlTask task;
	
	VideoUrlPreparedListener(VideoUrlTask task) {
		this.task = task;
	}
    
    @Override  
    public void onPrepared(MediaPlayer mediaPlayer) {
    	if(task.isCancelled()) {
    	}
    	else {
    		task.activity.progressBar.setVisibility(View.GONE);
    		task.activity.statusText.setVisibility(View.GONE);
    	}
    }
}
