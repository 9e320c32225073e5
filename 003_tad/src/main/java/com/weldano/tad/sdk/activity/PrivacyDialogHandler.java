package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.TadLog;

/**
 * super() binds to the Looper of the constructing thread. The owner must therefore be built on a
 * Looper thread, usually the UI thread.
 */
class PrivacyDialogHandler extends Handler {

  /**
   * 소속 페이지
   */
  final PrivacyDialogActivity dialogActivity;

  /**
   * 생성자
   */
  PrivacyDialogHandler(PrivacyDialogActivity dialogActivity) {
    super();
    this.dialogActivity = dialogActivity;
  }

  /**
   * 메시지 핸들링
   */
  public void handleMessage(Message msg) {
    // what carries a BannerState ordinal, because every sender uses ordinal().
    BannerState event = BannerState.fromId(msg.what);
    TadLog.logInfo("$Handler:" + event);

    switch(event) {
      case AggreementUi:
        showPrivacyDialog();
        break;
      // Every event except AggreementUi, including Close, finishes the activity.
      default:
        dialogActivity.finish();
        break;
    }
  }

  /**
   * 개인정보 다시 동의받는 팝업 모달 창 생성
   */
  private void showPrivacyDialog() {
    // The spinner is hidden even when the dialog cannot be shown.
    dialogActivity.hideProgress();

    // When canShow is false, dialogState stays as it was.
    if(!dialogActivity.dialogView.canShow(dialogActivity.activity)) {
      return;
    }

    dialogActivity.dialogState = Permission.DialogShowed;
  }
}
