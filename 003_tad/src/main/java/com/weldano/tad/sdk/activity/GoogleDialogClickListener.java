/*
 * Button handler for the GoogleVideoTask error dialog: any button press finishes the activity
 * reached through the task.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class GoogleDialogClickListener implements DialogInterface.OnClickListener {
  final GoogleVideoTask task;
  
  GoogleDialogClickListener(GoogleVideoTask googleVideoTask) {
    task = googleVideoTask;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    task.activity.activity.finish();
  }
}
