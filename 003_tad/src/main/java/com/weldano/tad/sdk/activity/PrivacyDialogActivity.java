/*
 * Runs a transparent screen that decides, on a background thread, whether the user must re-confirm
 * privacy terms, and shows the matching terms popup. Commands travel through a one-slot queue to
 * SdkConnectorThread, which posts BannerState results back to PrivacyDialogHandler on the thread
 * that built this object. A progress dialog covers the wait. Cancelling it, pressing Back, or any
 * result other than AggreementUi reaches finish(), which releases resources once and returns the
 * dialog state to the caller.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AsyncController;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.dialog.TermsDialogPopup;
import com.weldano.tad.sdk.dialog.TermsPopup;
import com.weldano.tad.sdk.dialog.TermsPopupController;
import com.weldano.tad.sdk.view.AdPopup;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PrivacyDialogActivity implements ActivityLifecycle, AsyncController {

  /**
   * 소속 페이지
   */
  Activity activity;

  /**
   * Progress Dialog
   */
  Dialog dialog;

  /**
   * 전체 화면 레이아웃
   */
  private LinearLayout layout;

  /**
   * 광고 요청부
   */
  AdBannerManager adNetworking;

  /**
   * 001's ad manager, for its PrivacyDialogConnector. No session starts here (false), so the
   * activity, not yet set, is not read; loadProperties starts it.
   */
  SdkContext adManager = SdkContext.newInstance(activity, false);

  /**
   * Dialog 상태, 사용자 개인정보 상태를 나타냄
   */
  Permission dialogState = Permission.DialogNotShowed;

  /**
   * Dialog View
   */
  TermsPopupController dialogView;

  /**
   * Handler
   */
  final Handler handler = new PrivacyDialogHandler(this);

  /**
   * 연동 쓰레드에게 전달할 명령을 담는 큐
   */
  private final BlockingQueue commandQueue = new ArrayBlockingQueue(1);

  /**
   * SDK 연동 쓰레드
   */
  private final SdkConnectorThread connectorThread = new SdkConnectorThread(this, "T Ad Asynchronizer Dialog", commandQueue);

  /**
   * Dialog Cancel Listener
   */
  DialogInterface.OnCancelListener cancelListener = new PrivacyDialogCancelListener(this);

  /**
   * Guards finish() so that a second Close message or cancel does not release resources or set the
   * result twice.
   */
  private boolean finished = false;

  /**
   * Set in onPause when the dialog view reports it was dismissed; onResume then posts
   * AggreementUi again and clears it.
   */
  private boolean dialogPending = false;

  /**
   * Because the connector starts here, it is already blocked on the queue when onCreate sends its
   * first command.
   */
  public PrivacyDialogActivity(Activity activity) {
    this.activity = activity;
    adNetworking = new AdBannerManager();
    connectorThread.start();
  }

  /**
   * activity 생성
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    showProgress();

    Intent intent = activity.getIntent();
    // setupView must run before initializeSdk, because the connector reads dialogView's popup type
    // when it handles the first command.
    setupView(intent.getExtras());
    layout = new LinearLayout(activity);
    layout.setBackgroundColor(Color.TRANSPARENT);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));

    activity.setContentView(layout);
    initializeSdk();
  }

  private void setupView(Bundle bundle) {
    boolean logoClicked = bundle.getBoolean("logo-clicked", false);
    AdPopup adPopup = new PrivacyBannerListener(this);

    if (logoClicked) {
      dialogView = new TermsPopup(adPopup, new PrivacyDialogCallback(this));
    } else {
      dialogView = new TermsDialogPopup(adPopup);
    }
  }

  private void initializeSdk() {
    sendCommand(AdAction.InitializeSdkContextProperties);
  }

  /**
   * The queue holds one command, so put blocks the caller until the connector has taken the
   * previous one.
   */
  void sendCommand(AdAction adAction) {
    try {
      commandQueue.put(adAction);
    } catch (InterruptedException e) {
      TadLog.logError("!E0188: T Ad Connector failed", e);
    }
  }

  @Override
  public void onDestroy() {}

  public synchronized void finish() {
    if(finished) {
      return;
    }

    finished = true;
    releaseResources();

    // The result carries dialogState as the Intent action, so the caller can tell whether the
    // terms dialog was shown (DialogShowed) or not (DialogNotShowed).
    activity.setResult(Activity.RESULT_OK, new Intent().setAction(dialogState.toString()));
    activity.finish();
  }

  @Override
  public void onResume() {

    if (dialogPending) {
      AdManager.getInstance().setPaused(false);
      handler.obtainMessage(BannerState.AggreementUi.ordinal()).sendToTarget();
      dialogPending = false;
    }
  }

  @Override
  public void onPause() {
    if (dialogView != null) {
      dialogPending = dialogView.isDismissed();
    }
  }

  @Override
  public void onStop() {}

  /**
   * 001's release, for its PrivacyAnimationListener: releaseResources(), then, as 001's copy does,
   * adManager releases its requests.
   */
  final void destroy() {
    releaseResources();
    if (adManager != null) {
      adManager.releaseAll();
    }
  }

  private void releaseResources() {
    hideProgress();
    // layout is created in onCreate, so this step relies on onCreate having run.
    layout.removeAllViews();

    if(adNetworking != null) {
      adNetworking.release();
    }

    try {
      // Interrupting the connector makes its blocked take() throw InterruptedException, which ends
      // its run loop.
      if (connectorThread.isAlive()) {
        connectorThread.interrupt();
      }
    } catch (Throwable t) {
      TadLog.logError("*adNetworking.interrupt()", t);
    }

    try {
      // Any command still waiting in the queue is discarded so that it is not processed.
      commandQueue.clear();
    } catch (Throwable t) {
      TadLog.logError("*adNetworking.interrupt()", t);
    }
  }

  @Override
  public void onUserInteraction() {}

  @Override
  public void onConfigurationChanged(Configuration newConfig) {}

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    TadLog.logInfo("PrivacyDialogActivity.onKeyDown");
    boolean consumed = false;

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back is routed through the handler as Close, which ends in finish(); returning true
        // reports the key as handled.
        handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
        consumed = true;
        break;
    }

    return consumed;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    TadLog.logInfo("PrivacyDialogActivity.OnKeyUp");
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    return false;
  }

  /**
   * This null check only skips redundant posts. ProgressDialogShower checks again on the UI
   * thread, since two calls can both pass here before either dialog exists.
   */
  final void showProgress() {
    if(dialog != null) {
      return;
    }

    activity.runOnUiThread(new ProgressDialogShower(this));
  }

  final void hideProgress() {
    if(dialog == null) {
      return;
    }

    if(dialog == null || !dialog.isShowing()) {
      return;
    }

    // Dismissal also runs on the UI thread; ProgressDialogDismisser clears dialog so that a later
    // showProgress can create a new one.
    activity.runOnUiThread(new ProgressDialogDismisser(this));
  }
}
