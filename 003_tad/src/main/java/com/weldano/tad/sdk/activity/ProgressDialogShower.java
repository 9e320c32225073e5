/*
 * Builds and shows the activity's progress dialog on the UI thread: a spinner on a transparent
 * window, owned by the activity.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class ProgressDialogShower implements Runnable {

  /**
   * DialogActivity
   */
  final PrivacyDialogActivity dialogActivity;

  public ProgressDialogShower(PrivacyDialogActivity dialogActivity) {
    this.dialogActivity = dialogActivity;
  }

  @Override
  public void run() {
    // A second posted run finds the dialog already set and returns, so the field never holds two
    // spinners.
    if(dialogActivity.dialog != null) {
      return;
    }

    dialogActivity.dialog = new Dialog(dialogActivity.activity);
    dialogActivity.dialog.setOwnerActivity(dialogActivity.activity);
    dialogActivity.dialog.setContentView(new ProgressBar(dialogActivity.activity));
    // Because the dialog is cancelable, Back dismisses the spinner and fires the cancel listener,
    // which closes the activity.
    dialogActivity.dialog.setCancelable(true);
    dialogActivity.dialog.setOnCancelListener(dialogActivity.cancelListener);
    dialogActivity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogActivity.dialog.show();
  }
}
