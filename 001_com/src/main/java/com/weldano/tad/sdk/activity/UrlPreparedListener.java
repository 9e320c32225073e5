/*
 * Once the media is prepared, hides the progress bar and status text of the URL task's activity; a
 * cancelled task leaves both as they are.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class UrlPreparedListener implements MediaPlayer.OnPreparedListener {
    final UrlTask owner;
    UrlPreparedListener(UrlTask owner){
        this.owner = owner;
    }
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (owner.isCancelled()) {
            return;
        }

        owner.activity.progressBar.setVisibility(View.GONE);
        owner.activity.statusText.setVisibility(View.GONE);
    }
}
