/*
 * Button handler for the YoutubeVideoTask error dialog: any button press finishes the activity
 * reached through the task.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class YoutubeDialogClickListener implements DialogInterface.OnClickListener {
  final YoutubeVideoTask task;
  
  YoutubeDialogClickListener(YoutubeVideoTask youtubeVideoTask) {
    task = youtubeVideoTask;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    task.activity.activity.finish();
  }
}
