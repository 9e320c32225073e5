/*
 * When playback completes, releases the media player and finishes the YoutubeVideoTask's activity;
 * a cancelled task skips both steps.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class YoutubeCompletionListener  implements MediaPlayer.OnCompletionListener {
  final YoutubeVideoTask task;

  YoutubeCompletionListener(YoutubeVideoTask youtubeVideoTask) {
    task = youtubeVideoTask;
  }
  
  public void onCompletion(MediaPlayer mp) {
      if (task.isCancelled()) {
        return;
      }
      mp.release();
      task.activity.activity.finish();
    }
}
