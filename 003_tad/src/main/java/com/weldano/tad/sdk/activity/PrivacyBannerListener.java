package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.view.AdPopup;

/**
 * 광고 콜백 리스너 구현체.
 */
class PrivacyBannerListener implements AdPopup {

  /**
   * 소속 화면
   */
  final PrivacyDialogActivity dialogActivity;

  /**
   * 생성자
   */
  PrivacyBannerListener(PrivacyDialogActivity dialogActivity) {
    this.dialogActivity = dialogActivity;
  }

  /**
   * Shows the spinner and queues the banner-context command. fetchPrivateDialog always ends by
   * posting Close.
   */
  @Override
  public void onReloadRequested() {
    dialogActivity.showProgress();

    // 다시 개인정보 수집동의 요청
    dialogActivity.sendCommand(AdAction.InitializeBannerContextProperties);
  }

}
