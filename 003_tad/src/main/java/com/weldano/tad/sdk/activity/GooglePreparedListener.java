/*
 * Hides the progress bar and status text of the GoogleVideoTask's activity once the video is
 * prepared, unless the task was cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class GooglePreparedListener implements MediaPlayer.OnPreparedListener {
  final GoogleVideoTask task;

  GooglePreparedListener(GoogleVideoTask googleVideoTask) {
    task = googleVideoTask;
  }
  
  public void onPrepared(MediaPlayer mp) {
  
    if (task.isCancelled()) {
      return;
    }
    task.activity.progressBar.setVisibility(View.GONE);
    task.activity.statusText.setVisibility(View.GONE);
  }
}
