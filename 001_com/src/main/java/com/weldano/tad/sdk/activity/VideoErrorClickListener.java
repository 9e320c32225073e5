/*
 * OK-button handler for a URL task's error dialog; pressing it finishes the player activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class VideoErrorClickListener implements DialogInterface.OnClickListener {
    final UrlTask owner;

    VideoErrorClickListener(UrlTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.activity.finish();
    }
}
