/*
 * Dialog button handler that finishes the activity reached through the given UrlTask, whichever
 * button was pressed.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class DirectDialogClickListener implements DialogInterface.OnClickListener {
  final UrlTask task;
  
  DirectDialogClickListener(UrlTask directVideoTask) {
    task = directVideoTask;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    task.activity.activity.finish();
  }
}
