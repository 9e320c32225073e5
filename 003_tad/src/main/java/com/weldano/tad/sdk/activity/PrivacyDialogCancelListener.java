/*
 * Turns cancellation of the progress dialog into a Close message on the activity's handler, so
 * cancelling takes the same path as Back and ends in finish().
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

import com.weldano.tad.sdk.BannerState;

class PrivacyDialogCancelListener implements DialogInterface.OnCancelListener {

  /**
   * 소속 페이지
   */
  final PrivacyDialogActivity dialogActivity;

  /**
   * 생성자
   */
  PrivacyDialogCancelListener(PrivacyDialogActivity dialogActivity) {
    this.dialogActivity = dialogActivity;
  }

  /**
   * 메시지 전달
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
  }
}
