/*
 * Closes the player activity once playback ends and releases the media player first, but does
 * nothing at all if the owning fallback task was cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class FallbackCompletionListener implements MediaPlayer.OnCompletionListener {
    final FallbackVideoTask task;
    FallbackCompletionListener(FallbackVideoTask task){
        this.task = task;
    }

    public void onCompletion(MediaPlayer mp) {
        if (task.isCancelled()) {
            return;
        }
        mp.release();
        task.activity.activity.finish();
    }
}
