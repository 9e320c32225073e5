/*
 * Forwards every JsSensorBridge call to a delegate on another thread. Each method packs its action
 * and argument into a Message for a JsBridgeHandler, which later makes the same call on the
 * delegate. The action travels as the BridgeAction ordinal in what, an int argument in arg1 and a
 * URL in obj.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;

public class AdJavaScriptBridgeWebView implements JsSensorBridge {
    
	/**
	 * JsBridgeHandler reads this when it handles each message, not when the message is posted, so
	 * a delegate that is null at that moment drops the message.
	 */
	JsSensorBridge delegate;
    
    /**
     * JsBridgeHandler calls the no-argument Handler constructor, so it binds to the Looper of the
     * thread that creates this object. That thread must have a Looper, and it is the thread that
     * runs the delegate calls.
     */
    private Handler handler = new JsBridgeHandler(this);    
    
    
    public AdJavaScriptBridgeWebView(JsSensorBridge delegate) {
		this.delegate = delegate;
	}
    
    
	// Each call is posted to the handler and forwarded to the delegate on the handler's thread.
    
    @Override
	public void ajsSetAccelerometerSensorDelay(int interval) {
    	// arg2 is always 0, because JsBridgeHandler reads only arg1.
    	handler.obtainMessage(BridgeAction.SetDelayAccelerometerSensor.ordinal(), interval, 0).sendToTarget();
    }
    
	@Override
	public void ajsSetOrientationSensorDelay(int interval) {
		handler.obtainMessage(BridgeAction.SetDelayOrientationSensor.ordinal(), interval, 0).sendToTarget();
	}

	@Override
	public void ajsSetMagneticSensorDelay(int interval) {
		handler.obtainMessage(BridgeAction.SetDelayMagneticSensor.ordinal(), interval, 0).sendToTarget();
	}

	@Override
	public void ajsSetGpsLocationSensorDelay(int interval) {
		handler.obtainMessage(BridgeAction.SetDelayGpsSensor.ordinal(), interval, 0).sendToTarget();
	}

    @Override
	public void ajsSetAccelerometerSensorType(int mode) {
    	handler.obtainMessage(BridgeAction.SetTypeAccelerometerSensor.ordinal(), mode, 0).sendToTarget();
    }
    
	@Override
	public void ajsSetOrientationSensorType(int mode) {
		handler.obtainMessage(BridgeAction.SetTypeOrientationSensor.ordinal(), mode, 0).sendToTarget();
	}

	@Override
	public void ajsSetMagneticSensorType(int mode) {
		handler.obtainMessage(BridgeAction.SetTypeMagneticSensor.ordinal(), mode, 0).sendToTarget();
	}
	
	@Override
	public void ajsSetGpsLocationSensorType(int mode) {
		handler.obtainMessage(BridgeAction.SetTypeGpsSensor.ordinal(), mode, 0).sendToTarget();
	}
    
	@Override
	public void ajsEnableNotifyAccelerometer() {
		handler.obtainMessage(BridgeAction.TurnOnAccelerometerSensor.ordinal()).sendToTarget();
	}
	
	@Override
	public void ajsEnableNotifyOrientation() {
		handler.obtainMessage(BridgeAction.TurnOnOrientationSensor.ordinal()).sendToTarget();
	}
	
	@Override
	public void ajsEnableNotifyMagnetic() {
		handler.obtainMessage(BridgeAction.TurnOnMagneticSensor.ordinal()).sendToTarget();
	}
	
	@Override
	public void ajsEnableNotifyGpsLocation() {
		handler.obtainMessage(BridgeAction.TurnOnGpsSensor.ordinal()).sendToTarget();
	}
	
	@Override
	public void ajsSelfPopupClose() {
		handler.obtainMessage(BridgeAction.CloseMe.ordinal()).sendToTarget();
	}

	@Override
	public void ajsOpenFullBrowser(String url) {
		// The URL rides in obj with no int arguments, and JsBridgeHandler turns a null obj into an
		// empty string.
		handler.obtainMessage(BridgeAction.OpenFullBrowser.ordinal(), url).sendToTarget();
	}    

}
