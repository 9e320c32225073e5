/*
 * Runs on the Looper thread it was created on. It turns each Message posted by
 * AdJavaScriptBridgeWebView back into the matching call on that bridge's delegate, choosing the
 * call from the BridgeAction whose ordinal is in what.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

class JsBridgeHandler extends Handler {
	final AdJavaScriptBridgeWebView bridge;

    JsBridgeHandler(AdJavaScriptBridgeWebView bridge) {
        super();
        this.bridge = bridge;
    }

    public void handleMessage(Message msg) {
    	// The delegate is read when the message is delivered, and if none is set the action is
    	// dropped.
    	if (bridge.delegate == null) {
    		return;
    	}
    	
    	// A what value outside the enum's range throws ArrayIndexOutOfBoundsException here.
    	BridgeAction action = BridgeAction.values()[msg.what];

    	switch (action) {
			case SetDelayAccelerometerSensor:
				// arg1 holds the interval or type that the bridge packed in.
				bridge.delegate.ajsSetAccelerometerSensorDelay(msg.arg1);
				break;
				
			case SetDelayOrientationSensor:
				bridge.delegate.ajsSetOrientationSensorDelay(msg.arg1);
				break;
	
			case SetDelayMagneticSensor:
				bridge.delegate.ajsSetMagneticSensorDelay(msg.arg1);
				break;
	
			case SetDelayGpsSensor:
				bridge.delegate.ajsSetGpsLocationSensorDelay(msg.arg1);
				break;
	
			case SetTypeAccelerometerSensor:
				bridge.delegate.ajsSetAccelerometerSensorType(msg.arg1);
				break;
	
			case SetTypeOrientationSensor:
				bridge.delegate.ajsSetOrientationSensorType(msg.arg1);
				break;
				
			case SetTypeMagneticSensor:
				bridge.delegate.ajsSetMagneticSensorType(msg.arg1);
				break;
	
			case SetTypeGpsSensor:
				bridge.delegate.ajsSetGpsLocationSensorType(msg.arg1);
				break;
				
			case TurnOnAccelerometerSensor:
				bridge.delegate.ajsEnableNotifyAccelerometer();
				break;
				
			case TurnOnOrientationSensor:
				bridge.delegate.ajsEnableNotifyOrientation();
				break;
				
			case TurnOnMagneticSensor:
				bridge.delegate.ajsEnableNotifyMagnetic();
				break;
				
			case TurnOnGpsSensor:
				bridge.delegate.ajsEnableNotifyGpsLocation();
				break;
				
			case CloseMe:
				bridge.delegate.ajsSelfPopupClose();
				break;
				
			case OpenFullBrowser:
				// A missing URL is passed on as an empty string, so the delegate never receives
				// null.
				if (msg.obj == null) {
					bridge.delegate.ajsOpenFullBrowser("");
				} else {
					bridge.delegate.ajsOpenFullBrowser(msg.obj.toString());
				}
				break;    					
				
			default:
			break;
		}
    }
}
