/*
 * Background worker that takes AdAction commands from the activity's one-slot queue and reports
 * outcomes by posting BannerState messages to the activity's handler.
 * InitializeSdkContextProperties sets up AdManager and then either posts Close or shows the terms
 * popup and posts AggreementUi. InitializeBannerContextProperties fetches app status for the
 * current terms state, hands it to the dialog view, then posts Close. The loop ends on Exit or
 * when interrupted, which releaseResources does.
 */
package com.weldano.tad.sdk.activity;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.AppStatusResponse;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * SDK 연동 쓰레드
 */
class SdkConnectorThread extends Thread {

  /**
   * Dialogactivity
   */
  final PrivacyDialogActivity dialogActivity;

  /**
   * 전달할 메시지 큐
   */
  BlockingQueue messageQueue;

  /**
   * 생성자
   */
  public SdkConnectorThread(PrivacyDialogActivity dialogActivity, String s, BlockingQueue messageQueue) {
    super(s);
    this.dialogActivity = dialogActivity;
    this.messageQueue = messageQueue;
  }

  /**
   * 쓰레드 동작
   */
  @Override
  public void run() {
    TadLog.logInfo("*" + "T Ad Connector start:full");

    try {
      // take blocks until a command arrives; an interrupt while waiting throws
      // InterruptedException, caught below, which ends the thread.
      while(!isInterrupted()) {
        AdAction adAction = (AdAction) messageQueue.take();

        if(adAction == null || adAction.equals(AdAction.Exit)) {
          break;
        }

        TadLog.logInfo("$" + "Asynchronizer:" + adAction);

        switch (adAction) {
          case InitializeSdkContextProperties:
            // 1. SDK context setup
            checkTermsAgreement();
            break;
          case InitializeBannerContextProperties:
            // 2. load Dialog If needed
            fetchPrivateDialog();
            break;
          default:
            break;
        }
      }


    } catch (InterruptedException e) {
      TadLog.logError(this.getClass().getName(), e);
    }

    TadLog.logInfo("*" + "T Ad Connector ends:" + "AdPopupActivity");
  }

  /**
   * 사용자 개인정보 제공동의가 변경되었을 경우 팝업을 다시 보여줘야할지, 기동을 중지해야할지 판단한다.
   */
  private void checkTermsAgreement() {
    AdManager adManager = AdManager.getInstance();
    AdConfig adConfig = AdManager.getConfig();

    // This reads dialogView's popup type, so setupView must have created dialogView before this
    // command is sent.
    adManager.initialize(dialogActivity.activity, adConfig, dialogActivity.dialogView.getPopupType());

    // Each of the three checks below posts Close and stops: a disabled or invalid config, a
    // missing app or device id, or unchanged terms.
    if(!adConfig.isEnabled() || !adConfig.isValid()) {
      dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
      return;
    }

    // TextUtils.isEmpty is true for both null and zero-length ids, so either counts as missing.
    if(TextUtils.isEmpty(adManager.getAppId()) || TextUtils.isEmpty(adManager.getDeviceId())) {
      dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
      return;
    }

    if(!adConfig.isTermsChanged()) {
      dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
      return;
    }

    // Called on this background thread. The following AggreementUi message hides the spinner
    // and sets DialogShowed on the handler thread.
    dialogActivity.dialogView.showTermsPopup(dialogActivity.activity, dialogActivity.adNetworking);

    dialogActivity.handler.obtainMessage(BannerState.AggreementUi.ordinal()).sendToTarget();
  }

  /**
   * 사용자 개인정보 제공동의 여부 다시 받는다.
   */
  private void fetchPrivateDialog() {
    // Both failure types post Close, so the activity finishes instead of waiting on the spinner.
    try {
      AppStatusResponse res = loadDialogForTerms(AdManager.getInstance().getTermsState());
      showDialog(res);
    } catch (AdException e) {
      TadLog.logError("error privateDialog", e);
      dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
    } catch (IOException e) {
      dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
      TadLog.logError("error privateDialog", e);
    }
  }

  /**
   * 개인정보 제공동의 안내 Dialog 데이터 조회
   */
  private AppStatusResponse loadDialogForTerms(TermsState recentState) throws IOException {
    AppStatusResponse appStatusResponse = null;

    // Only these four states request app status; any other state returns null, which showDialog
    // still passes to the dialog view.
    switch (recentState) {
      case AgreeingOnTerms:
      case DisagreeTerms:
      case InquryToWitdrawTerms:
      case TheOpening:
        appStatusResponse = AdManager.getInstance().requestAppStatus(dialogActivity.activity,false, true, true);
        break;
      default:
        break;
    }

    return appStatusResponse;
  }

  /**
   * 개인정보 수집동의 여부를 화면에 알린다.
   */
  private void showDialog(AppStatusResponse appStatusResponse) {
    dialogActivity.dialogView.showWithCallback(dialogActivity.activity, appStatusResponse);

    // Close is posted right after the response is handed over, so this path always finishes the
    // activity.
    dialogActivity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
  }
}
