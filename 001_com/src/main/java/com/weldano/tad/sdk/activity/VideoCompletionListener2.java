package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener {
    final UrlTask owner;
    VideoCompletionListener2(UrlTask owner){
        this.owner = owner;
    }

    /**
     * Finishes the activity when playback ends, unless the task was cancelled. The player is not
     * released here.
     */
    public void onCompletion(MediaPlayer mp) {
        if (owner.isCancelled()) {
            return;
        }
        owner.activity.activity.finish();
    }
}
