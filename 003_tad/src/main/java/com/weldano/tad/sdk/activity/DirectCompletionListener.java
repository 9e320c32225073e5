/*
 * Finishes the UrlTask's host activity when media playback completes, unless the task has been
 * cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class DirectCompletionListener  implements MediaPlayer.OnCompletionListener {
	  final UrlTask task;

	  DirectCompletionListener(UrlTask psDirectTask) {
	    task = psDirectTask;
	  }
	  
	  public void onCompletion(MediaPlayer mp) {
	      if (task.isCancelled()) {
	        return;
	      }

	      task.activity.activity.finish();
	    }
	}
