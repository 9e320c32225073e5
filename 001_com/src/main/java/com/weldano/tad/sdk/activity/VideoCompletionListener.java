/*
 * Playback completion listener: unless the VideoUrlTask was cancelled, it releases the MediaPlayer
 * and finishes the video activity. For a cancelled task it does nothing.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VideoUrlTask task;
	
	VideoCompletionListener(VideoUrlTask task)
	{
		this.task = task;
	}
	
    @Override  
    public void onCompletion(MediaPlayer mediaPlayer) {
    	if(task.isCancelled()) {
    	}
    	else {
	    	mediaPlayer.release();
	        task.activity.activity.finish();
    	}
    }
}
