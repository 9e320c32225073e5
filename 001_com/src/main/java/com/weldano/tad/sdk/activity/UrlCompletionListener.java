/*
 * When playback completes, finishes the activity of the owning URL task, unless that task has been
 * cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class UrlCompletionListener implements MediaPlayer.OnCompletionListener {
    final UrlTask owner;
    UrlCompletionListener(UrlTask owner){
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mp) {
        if (owner.isCancelled()) {
            return;
        }
        owner.activity.activity.finish();
    }
}
