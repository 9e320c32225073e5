package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class DirectCompletionListener  implements MediaPlayer.OnCompletionListener {
	  final DirectVideoTask task;

	  DirectCompletionListener(DirectVideoTask psDirectTask) {
	    task = psDirectTask;
	  }
	  
	  /**
	   * Closes the host when playback ends unless cancelled; unlike the other completion
	   * listeners, it does not release mp.
	   */
	  public void onCompletion(MediaPlayer mp) {
	      if (task.isCancelled()) {
	        return;
	      }

	      task.activity.hostActivity.finish();
	    }
	}
