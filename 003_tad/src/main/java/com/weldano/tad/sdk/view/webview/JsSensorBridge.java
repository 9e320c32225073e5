/*
 * Calls that a page's script can make to tune and enable four sensors, close its popup and open a
 * URL. AdJavaScriptBridgeWebView forwards these calls to another thread, and WebSensorController
 * carries them out.
 */
package com.weldano.tad.sdk.view.webview;

public interface JsSensorBridge {
	
	void ajsSetAccelerometerSensorDelay(int interval);
	void ajsSetOrientationSensorDelay(int interval);
	void ajsSetMagneticSensorDelay(int interval);
	void ajsSetGpsLocationSensorDelay(int interval);

	void ajsSetAccelerometerSensorType(int type);
	void ajsSetOrientationSensorType(int type);
	void ajsSetMagneticSensorType(int type);
	void ajsSetGpsLocationSensorType(int type);

	void ajsEnableNotifyAccelerometer();
	void ajsEnableNotifyOrientation();
	void ajsEnableNotifyMagnetic();
	void ajsEnableNotifyGpsLocation();
	
	void ajsSelfPopupClose();
	void ajsOpenFullBrowser(String url);
	
}
