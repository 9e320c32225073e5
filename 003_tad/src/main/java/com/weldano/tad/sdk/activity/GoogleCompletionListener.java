/*
 * When playback completes, releases the media player and finishes the GoogleVideoTask's activity;
 * a cancelled task skips both steps.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class GoogleCompletionListener  implements MediaPlayer.OnCompletionListener {
  final GoogleVideoTask task;

  GoogleCompletionListener(GoogleVideoTask googleVideoTask) {
    task = googleVideoTask;
  }
  
  public void onCompletion(MediaPlayer mp) {
      if (task.isCancelled()) {
        return;
      }
      mp.release();
      task.activity.activity.finish();
    }
}
