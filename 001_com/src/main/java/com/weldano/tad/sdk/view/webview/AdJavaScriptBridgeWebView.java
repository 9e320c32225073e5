/*
 * Turns each bridge call into a Message posted to a BridgeMessageHandler, so the wrapped delegate
 * is called later on the handler's Looper thread instead of on the caller's thread. The action is
 * encoded as a BridgeAction ordinal in what, integer arguments go in arg1 and the URL string in
 * obj. BridgeMessageHandler reverses that mapping, and drops every message while delegate is null.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;

public class AdJavaScriptBridgeWebView implements AdJavaScriptBridge {
    /**
     * Package-visible so BridgeMessageHandler can read it when each message is delivered; it may
     * be null, and then queued actions are dropped.
     */
    AdJavaScriptBridge delegate;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs this object; that thread must have a Looper.
     */
    private Handler handler = new BridgeMessageHandler(this);

    public AdJavaScriptBridgeWebView(AdJavaScriptBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public void ajsEnableNotifyAccelerometer() {
        // Only the action is posted here, so this method returns before the delegate acts; the
        // delegate call runs when the handler's Looper reaches the message.
        handler.obtainMessage(BridgeAction.TurnOnAccelerometerSensor.ordinal()).sendToTarget();
    }

    @Override
    public void ajsEnableNotifyGpsLocation() {
        handler.obtainMessage(BridgeAction.TurnOnGpsSensor.ordinal()).sendToTarget();
    }

    @Override
    public void ajsEnableNotifyMagnetic() {
        handler.obtainMessage(BridgeAction.TurnOnMagneticSensor.ordinal()).sendToTarget();
    }

    @Override
    public void ajsEnableNotifyOrientation() {
        handler.obtainMessage(BridgeAction.TurnOnOrientationSensor.ordinal()).sendToTarget();
    }

    @Override
    public void ajsOpenFullBrowser(String s) {
        // A null s is passed to the delegate as an empty string by the handler.
        handler.obtainMessage(BridgeAction.OpenFullBrowser.ordinal(), s).sendToTarget();
    }

    @Override
    public void ajsSelfPopupClose() {
        handler.obtainMessage(BridgeAction.CloseMe.ordinal()).sendToTarget();
    }

    @Override
    public void ajsSetAccelerometerSensorDelay(int x) {
        // arg2 is always 0 and unused; the handler reads only arg1, e.g.
        // ajsSetAccelerometerSensorDelay(200) arrives as arg1 = 200.
        handler.obtainMessage(BridgeAction.SetDelayAccelerometerSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetAccelerometerSensorType(int x) {
        handler.obtainMessage(BridgeAction.SetTypeAccelerometerSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetGpsLocationSensorDelay(int x) {
        handler.obtainMessage(BridgeAction.SetDelayGpsSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetGpsLocationSensorType(int x) {
        handler.obtainMessage(BridgeAction.SetTypeGpsSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetMagneticSensorDelay(int x) {
        handler.obtainMessage(BridgeAction.SetDelayMagneticSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetMagneticSensorType(int x) {
        handler.obtainMessage(BridgeAction.SetTypeMagneticSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetOrientationSensorDelay(int x) {
        handler.obtainMessage(BridgeAction.SetDelayOrientationSensor.ordinal(), x, 0).sendToTarget();
    }

    @Override
    public void ajsSetOrientationSensorType(int x) {
        handler.obtainMessage(BridgeAction.SetTypeOrientationSensor.ordinal(), x, 0).sendToTarget();
    }
}
