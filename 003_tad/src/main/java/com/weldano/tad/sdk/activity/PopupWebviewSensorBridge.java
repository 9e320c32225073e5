/*
 * Forwards sensor and location readings to the popup's WebView by building javascript: URLs that
 * call page functions such as accelerometer(x,y,z) or shake(). Each callback catches any exception
 * from the call and logs it with its own error code, so a failed script call never reaches the
 * sensor source. All callbacks except the enable-state one skip the call while the WebView is not
 * VISIBLE.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

/**
 * WebviewSensorCallback 구현체
 */
class PopupWebviewSensorBridge implements WebviewSensorCallback {

  /**
   * 소속 화면
   */
  final PopupWebviewActivity popupActivity;

  /**
   * 생성자
   */
  PopupWebviewSensorBridge(PopupWebviewActivity popupActivity) {
    this.popupActivity = popupActivity;
  }

  /**
   * 센서 사용이 가능한 상태 변경시에 콜백 받는다.
   */
  @Override
  public void notifyStateChanged(int sensorType, boolean able) {
    // The page receives the flag as a number, not a boolean: true becomes 1 and false 0, so sensor
    // type 2 turning on gives notify_enable(2,1).
    int enabled = able ? 1 : 0;
    try {
      // Unlike the other callbacks, this is sent even while the WebView is hidden, so the page
      // learns of availability changes at any time.
      popupActivity.webView.loadUrl("javascript:notify_enable(" + sensorType + "," + enabled + ")");
    } catch (Exception e) {
      TadLog.logError("!E0024: Error Call Javascript shake", e);
    }
  }

  /**
   * 기울기  값 변경시 콜백받는다
   */
  @Override
  public void notifyAccelerometer(float axisX, float axisY, float axisZ) {
    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        // Floats are concatenated with Java's default formatting, so readings 0.5f, -9.8f, 1.0f
        // give accelerometer(0.5,-9.8,1.0).
        popupActivity.webView.loadUrl("javascript:accelerometer(" + axisX + "," + axisY + "," + axisZ + ")");
      }
    } catch (Exception e) {
      TadLog.logError("!E0025: Error Call Javascript accelerometer", e);
    }
  }

  /**
   * 중력  값 변경시 콜백받는다
   */
  @Override
  public void notifySensorStatus(int orientation) {
    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        popupActivity.webView.loadUrl("javascript:gravity_single_way(" + orientation + ")");
      }
    } catch (Exception e) {
      TadLog.logError("!E0026: Error Call Javascript gravity_single", e);
    }
  }

  /**
   * GPS 콜백
   */
  @Override
  public void notifyText(String msg) {
    // A null message is dropped before the script is built, so the page never receives
    // gps('null').
    if(msg == null) {
      return;
    }

    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        // The message is placed between single quotes as a JavaScript string literal, with no
        // further processing.
        popupActivity.webView.loadUrl("javascript:gps('" + msg + "')");
      }
    } catch (Exception e) {
      TadLog.logError("!E0027: Error Call Javascript gps", e);
    }
  }

  /**
   * 자기장 값 변경시 콜백받는다
   */
  @Override
  public void notifyMagnetic(float axisX, float axisY, float axisZ) {
    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        popupActivity.webView.loadUrl("javascript:magnetic(" + axisX + "," + axisY + "," + axisZ + ")");
      }
    } catch (Exception e) {
      TadLog.logError("!E0028: Error Call Javascript magnetic", e);
    }
  }

  /**
   * 전후좌우  값 변경시 콜백받는다
   */
  @Override
  public void notifyOrientation(float axisX, float axisY, float axisZ) {
    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        popupActivity.webView.loadUrl("javascript:orientation(" + axisX + "," + axisY + "," + axisZ + ")");
      }
    } catch (Exception e) {
      TadLog.logError("!E0029: Error Call Javascript orientation", e);
    }
  }

  /**
   * Shake  값 변경시 콜백받는다
   */
  @Override
  public void notifyReset() {
    try {
      if(popupActivity.webView.getVisibility() == View.VISIBLE) {
        popupActivity.webView.loadUrl("javascript:shake()");
      }
    } catch (Exception e) {
      TadLog.logError("!E0030: Error Call Javascript shake", e);
    }
  }
}
