/*
 * Runs on the handler's Looper thread and turns each queued Message back into the matching
 * AdJavaScriptBridge call on the owner's current delegate. The action comes from msg.what as a
 * BridgeAction ordinal, integer arguments from arg1 and the URL from obj.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

class BridgeMessageHandler extends Handler{
	final AdJavaScriptBridgeWebView owner;

	BridgeMessageHandler(AdJavaScriptBridgeWebView owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		// The delegate is read on each delivery, not at construction, so it can be set or cleared
		// after messages are queued; while it is null every message is dropped.
		if (owner.delegate == null) {
			return;
		}

		// msg.what must be a valid BridgeAction ordinal; any other value makes values()[...] throw
		// ArrayIndexOutOfBoundsException.
		BridgeAction action = BridgeAction.values()[msg.what];

		switch (action) {
			case SetDelayAccelerometerSensor:
				owner.delegate.ajsSetAccelerometerSensorDelay(msg.arg1);
				break;
			case SetDelayOrientationSensor:
				owner.delegate.ajsSetOrientationSensorDelay(msg.arg1);
				break;
			case SetDelayMagneticSensor:
				owner.delegate.ajsSetMagneticSensorDelay(msg.arg1);
				break;
			case SetDelayGpsSensor:
				owner.delegate.ajsSetGpsLocationSensorDelay(msg.arg1);
				break;
			case SetTypeAccelerometerSensor:
				owner.delegate.ajsSetAccelerometerSensorType(msg.arg1);
				break;
			case SetTypeOrientationSensor:
				owner.delegate.ajsSetOrientationSensorType(msg.arg1);
				break;
			case SetTypeMagneticSensor:
				owner.delegate.ajsSetMagneticSensorType(msg.arg1);
				break;
			case SetTypeGpsSensor:
				owner.delegate.ajsSetGpsLocationSensorType(msg.arg1);
				break;
			case TurnOnAccelerometerSensor:
				owner.delegate.ajsEnableNotifyAccelerometer();
				break;
			case TurnOnOrientationSensor:
				owner.delegate.ajsEnableNotifyOrientation();
				break;
			case TurnOnMagneticSensor:
				owner.delegate.ajsEnableNotifyMagnetic();
				break;
			case TurnOnGpsSensor:
				owner.delegate.ajsEnableNotifyGpsLocation();
				break;
			case CloseMe:
				owner.delegate.ajsSelfPopupClose();
				break;
			case OpenFullBrowser:
				// A null URL becomes an empty string, so the delegate never receives null for this
				// action.
				if (msg.obj == null) {
					owner.delegate.ajsOpenFullBrowser("");
				} else {
					owner.delegate.ajsOpenFullBrowser(msg.obj.toString());
				}
				break;
		}
	}
}
