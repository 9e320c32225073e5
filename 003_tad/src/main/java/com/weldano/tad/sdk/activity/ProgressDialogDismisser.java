/*
 * Runs on the UI thread to hide and dismiss the activity's progress dialog, then sets the field to
 * null; a null field means there is nothing to do.
 */
package com.weldano.tad.sdk.activity;

class ProgressDialogDismisser implements Runnable {

  /**
   * DialogActivity
   */
  final PrivacyDialogActivity dialogActivity;

  public ProgressDialogDismisser(PrivacyDialogActivity dialogActivity) {
    this.dialogActivity = dialogActivity;
  }

  @Override
  public void run() {
    if(dialogActivity.dialog == null) {
      return;
    }

    dialogActivity.dialog.hide();
    dialogActivity.dialog.dismiss();
    dialogActivity.dialog = null;
  }
}
