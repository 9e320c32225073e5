/*
 * When the dialog it is attached to is cancelled, stops the popup's WebView from loading first and
 * then tells the popup activity that loading was cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 취소 리스너 클래스
 */
class PopupCancelListener implements DialogInterface.OnCancelListener  {

  /**
   * 소속 페이지
   */
  final PopupWebviewActivity popupActivity;

  /**
   * 생성자
   */
  PopupCancelListener(PopupWebviewActivity popupActivity) {
    this.popupActivity = popupActivity;
  }

  /**
   * 취소 시점
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    popupActivity.webView.stopLoading();
    popupActivity.onLoadingCanceled();
  }
}
