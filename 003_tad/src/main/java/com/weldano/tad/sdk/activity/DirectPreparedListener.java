/*
 * Once the media player is prepared, hides the task activity's progress bar and status text; does
 * nothing if the UrlTask was cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class DirectPreparedListener implements MediaPlayer.OnPreparedListener {
	  final UrlTask task;

	  DirectPreparedListener(UrlTask psDirectTask) {
	    task = psDirectTask;
	  }
	  
	  public void onPrepared(MediaPlayer mp) {
	  
	    if (task.isCancelled()) {
	      return;
	    }
	    task.activity.progressBar.setVisibility(View.GONE);
	    task.activity.statusText.setVisibility(View.GONE);
	  }
	}
